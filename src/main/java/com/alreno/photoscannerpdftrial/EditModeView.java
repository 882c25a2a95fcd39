/*
 * Runs the edit screen for one scanned page. It inflates a landscape or portrait layout into
 * itself and publishes its buttons, pager, dialogs and the Dimensions drawing view through static
 * fields, so Dimensions, GalleryView, MainScreen and the listener classes can reach them. Button
 * icons, labels and visibility are switched between a default tool set, a text-tool set and
 * sub-modes for size, rotation, colour and filter, and four static flags record which sub-mode is
 * open. Clicks and touch listeners lead to methods that rotate the preview, toggle the filter
 * panel, start OCR or perspective or crop work, share or export, and write the page JPEG and
 * thumbnail. Slow work is handed to task objects started with execute().
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerTabStrip;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForDimensions.Vector2F;
import com.alreno.photoscannerpdftrial.ForEditTextImage.EditTextImage;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.CustomViewPager;
import com.alreno.photoscannerpdftrial.ForSlider.GalleryPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;
import com.alreno.photoscannerpdftrial.tasks.ExportJob;
import com.alreno.photoscannerpdftrial.tasks.ImageExporter;
import com.alreno.photoscannerpdftrial.tasks.TextExporter;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A RelativeLayout that hosts the whole edit layout and acts as the click listener for the buttons
 * wired in the init methods. A layout init method must run before any static helper below, because
 * the helpers dereference the static button fields without null checks.
 */
public class EditModeView extends RelativeLayout implements View.OnClickListener {

    /**
     * Shows the page position as "current/total", written by updatePageNumber. It is shown while
     * the pager is visible and hidden when editing or capturing starts.
     */
    public static TextView pageNumberText;

    /**
     * Raw list that resetAfterLoad clears when it is not null. Its element type is not fixed here,
     * so whatever fills it decides what it holds.
     */
    @SuppressWarnings("rawtypes")
    public static ArrayList pageList;

    /**
     * Pager over the document's pages. It is shown again by exitEditMode and resetAfterLoad when
     * editing ends without unsaved changes.
     */
    public static CustomViewPager pager;
    /**
     * Rebuilt on every layout init over MainScreen.fragmentManager, and set on the pager again by
     * openGallery so the pager recreates its fragments.
     */
    public static GalleryPagerAdapter pagerAdapter;
    public static PagerTabStrip tabStrip;
    public static Animation fadeAnimation;

    /**
     * Counters shared with the loading and OCR helpers. isLoading is set true by exitEditMode
     * before a reload and false by resetAfterLoad.
     */
    public static int pendingCount;
    public static int lastProgress;
    public static boolean isLoading;

    /**
     * The Dimensions drawing view that shows and edits the current page. It is looked up again on
     * each layout inflation, so references held elsewhere must be refreshed after a layout switch.
     */
    public static Dimensions mainView;
    /**
     * Panel of image filters. Its visibility decides which branch toggleFilterView,
     * applyPendingFilter and hideFilterView take.
     */
    public static FilterView filterView;
    public static CorrectionRegimeHelpView helpView;

    /**
     * The names of these buttons do not match their roles. rotateLeftButton carries the +90 icon
     * and triggers rotateRight, rotateRightButton is labelled as text editing but its click
     * triggers rotateLeft, galleryButton shows the OCR language and opens the gallery on click,
     * and perspectiveButton starts perspective correction or cropping.
     */
    public static EditModeButtonView shotButton;
    public static EditModeButtonView saveButton;
    public static EditModeButtonView perspectiveButton;
    public static EditModeButtonView rotateLeftButton;
    public static EditModeButtonView rotateRightButton;
    /**
     * Labelled with MainScreen.ocrLanguageName in the default set. Its click goes to openGallery,
     * and its touch listener is an OcrTouchListener.
     */
    public static EditModeButtonView galleryButton;
    /**
     * Its click shares the page as a JPEG, and its touch listener is a SharePdfTouchListener. In
     * the text-tool set it is relabelled as the marker tool.
     */
    public static EditModeButtonView shareButton;
    public static EditModeButtonView filterButton;
    public static EditModeButtonView rotateLeftAltButton;
    public static EditModeButtonView backButton;

    /**
     * Sub-mode flags of the text tools. handleBackPress and tryCloseEditors test them in the order
     * size, rotate, colour, filter. clearEditFlags resets all four, and each show/exit method sets
     * or clears its own flag.
     */
    public static boolean sizeEditing;
    public static boolean rotateEditing;
    public static boolean colorEditing;
    public static boolean filterEditing;
    /**
     * Cleared by leaveTextEditMode. The other edit flags are kept separately.
     */
    public static boolean textEditMode;

    /**
     * These dialogs and the progress bar are created again on every layout init. A dialog
     * reference kept from before a layout switch refers to the old instance.
     */
    public static ProgressBar progressBar;
    public static RecognizeProgressDialog ocrProgressDialog;
    public static ProgressDialog extractDialog;
    public static ProgressDialog loadingDialog;

    public static ImageView leftImage;
    public static ImageView rightImage;

    /**
     * Button label size in pixels. The default 100 is overwritten by the portrait branch of
     * initLayout and initPortraitLayout and by initLandscapeLayout.
     */
    public static int textSize = 100;

    /**
     * Decode options shared by every BitmapFactory call that passes them. The static block sets
     * them first, and each layout init re-applies three of the settings.
     */
    public static BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /**
     * Dirty flags that savePage, exitEditMode, confirmLeaveEditMode, showSaveMenu and
     * restoreBackButtonIfClean test together with the mainView copy flags. openGallery sets edited
     * false and viewingGallery true, and resetAllFlags clears both.
     */
    public static boolean edited = false;
    public static boolean viewingGallery = false;

    public static int ocrDialogProgress = 0;
    public static int ocrChunkCount = 0;
    /**
     * resetAfterLoad sets this back to 0.
     */
    public static int updateCounter = 0;

    /**
     * Height and width of the bitmap being recognised, for the OCR progress drawn by mainView.
     */
    public static int pageCursor;
    public static int pageWidth;

    /**
     * Evaluated once when the class loads, from the GalleryView values at that moment. A later
     * change to storageRoot or hiddenFolderName does not change this path.
     */
    public static String ocrFilePath = GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/"
            + "/tessdata/tesseract-ocr/tessdata/" + "test.txt";

    /**
     * Records which single-step rotation was last written to MainScreen.rotationMatrix.
     * rotateRight sets it true and writes 90, and rotateLeft sets it false and writes -90. It
     * starts false, so a first left rotation leaves the matrix untouched, and repeated turns in
     * one direction write the matrix only once.
     */
    public static boolean rotatedNinety = false;

    /**
     * Set false in the static block and again in startOcr before recognition begins.
     */
    public static boolean ocrStarted;
    private static boolean firstRun;

    /**
     * Path of the page JPEG written by savePage. scanFile registers this path, so it must be set
     * before scanFile runs.
     */
    public String jpgPath;
    /**
     * Set by savePdf to recentPagesPath + documentName + ".pdf" before ExportPdfTask starts.
     */
    public String pdfPath;
    public OcrTask ocrTask;
    public SaveTextTask ocrSaveTask;
    /**
     * Text shown in the dialog built by showOcrTextDialog.
     */
    public String ocrText;
    /**
     * ocrStartTime is stamped in startOcr, and lastResetTime is stamped in resetAfterLoad.
     */
    long ocrStartTime;
    long lastResetTime;
    Bitmap cachedBitmap;
    /**
     * Set true by startOcr. On the reload path it is cleared straight away. While it is true,
     * resetAfterLoad leaves the pager and preview as they are.
     */
    boolean processing;
    boolean ocrPending;
    AlertDialog cancelOcrDialog;
    public PdfSaveProgressDialog pdfSaveDialog;
    public boolean pageReady;
    /**
     * Scales captured by prepareTransform before it rescales for rotation, and restored by
     * resetTransform. resetTransform reads them, so prepareTransform must have run first or they
     * are null.
     */
    Vector2F initialScale;
    Vector2F currentScale;
    /**
     * Chooses the proposed name in showRenameDialog and the path and title in showSavePathDialog.
     * Both switch on it, so it must be non-null when they run.
     */
    SaveFormat saveFormat;
    ExportJob exportJob;
    ImageExporter imageExporter;
    TextExporter textExporter;
    /**
     * Base names passed to ExportJob.uniqueFileName in showRenameDialog. They are set by
     * showPdfNameDialog, showImageNameDialog and showTextNameDialog.
     */
    String pdfDocName;
    String imageName;
    String textName;
    /**
     * Set when text editing starts from the pager, so leaving it returns to the pager page.
     */
    boolean returnToPager;
    /**
     * Set when savePage could not write a new page, so the save reports an error instead.
     */
    boolean saveFailed;
    /**
     * Set once the pager's current page is loaded at full size; cleared while paging.
     */
    boolean inOcr;
    /**
     * File that shareImage writes and sends: recentPagesPath with 001.jpg during capture or
     * 000.jpg for a gallery page.
     */
    String sharePath;
    /**
     * Image path that savePdf picks for the PDF export, using the same 001/000 rule as sharePath.
     */
    String pdfSourcePath;
    /**
     * Message handler for this view. Each layout init installs a different handler class bound to
     * this instance.
     */
    Handler uiHandler;
    /**
     * Reference to this instance, set in each layout init.
     */
    EditModeView selfRef;
    /**
     * Holds the ApplyChangesTask started when toggleFilterView opens the filter panel.
     */
    private ApplyChangesTask loadTask;
    long lastPdfTaskTime;
    private float scaleFactor = 0.0F;
    public boolean saved = false;
    /**
     * Gate for startPerspectiveOrCrop. It is cleared before the worker thread starts, so further
     * taps do nothing while it stays false.
     */
    boolean canStartOcr = true;
    /**
     * The last toast shown by the orientation toast helpers. It is cancelled before a new one is
     * shown so messages do not queue up.
     */
    Toast currentToast = null;
    boolean autoRotate = true;
    boolean pendingDisplay = false;
    private boolean pendingRefresh = false;
    private int pendingRotation = 0;
    private int defaultVisibility = View.INVISIBLE;
    public TessBaseAPI tessApi = null;
    /**
     * Request code used by pickImage for the image chooser. The camera launch in takePhoto uses 3,
     * so the activity's result handling can tell the two results apart.
     */
    public int pickImageRequest = 8;
    /**
     * Base name of the PDF built in savePdf, for example "New page" gives "New page.pdf" in the
     * recent pages folder.
     */
    public String documentName = "New page";
    /**
     * Started on a new Thread by startPerspectiveOrCrop, not by the OCR methods.
     */
    private Runnable ocrRunnable = new EditModeUpdateRunnable(this);
    /**
     * rotateRight and rotateLeft test this guard. They clear it while applying the new angle and
     * set it again afterwards.
     */
    boolean rotating = true;
    /**
     * Current preview angle in degrees, a multiple of 90. The rotate methods reset it to 0 after
     * it reaches 360 or -360.
     */
    int rotationDegrees = 0;
    /**
     * Runnable bound to this instance for posting rotation work.
     */
    Runnable postRunnable = new ImageRotateRunnable(this);
    /**
     * Last OCR text dialog. showTextNameDialog cancels it when it is still showing before the
     * rename dialog opens.
     */
    AlertDialog ocrTextDialog = null;

    static {
        // ARGB_8888 with inSampleSize 1 decodes at full size and full colour depth. inMutable
        // gives bitmaps that a Canvas can draw on.
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inPurgeable = true;
        decodeOptions.inScaled = true;
        decodeOptions.inMutable = true;
        decodeOptions.inSampleSize = 1;
        ocrStarted = false;
        firstRun = true;
    }

    /**
     * Both constructors build the same layout, so instances made from XML and from code start in
     * the same state.
     */
    public EditModeView(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * Used when the view is inflated from XML; initLayout then builds the inner layout.
     */
    public EditModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * Inflates the layout for MainScreen.screenOrientation, sizes the side bars and help panel
     * from the display metrics, binds every static view field, then wires listeners.
     * setButtonTouchListeners must come last because it dereferences the button fields assigned
     * here.
     */
    private void initLayout(Context c) {
        LayoutInflater inflater = LayoutInflater.from(c);
        // The portrait inflation is the fallback. It is kept only when screenOrientation is
        // neither 0 nor 1, because otherwise one of the two lines below replaces it.
        View vgPager = inflater.inflate(R.layout.editmodelayoutportrait, null, false);
        // screenOrientation: 0 is landscape, 1 is portrait
        if (MainScreen.screenOrientation == 0)
            vgPager = inflater.inflate(R.layout.editmodelayout, null, false);
        if (MainScreen.screenOrientation == 1)
            vgPager = inflater.inflate(R.layout.editmodelayoutportrait, null, false);
        // Only the inflated layout that is finally chosen is added as a child. The findViewById
        // calls below search that tree.
        addView(vgPager);

        // Fades from opaque to transparent over 1000 ms after a 500 ms delay. setFillAfter keeps
        // the view transparent once the animation ends.
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setInterpolator(new AccelerateInterpolator());
        fadeAnimation.setStartOffset(500);
        fadeAnimation.setDuration(1000);
        fadeAnimation.setFillAfter(true);

        // All sizes below are taken from these metrics, using the longer or shorter side so the
        // result does not depend on how the device reports its axes.
        DisplayMetrics temp = getContext().getResources().getDisplayMetrics();
        mainView = (Dimensions) findViewById(R.id.emdmsviewMain);
        // The layout's text area is handed to mainView's text layer, so text tools type into this
        // EditText.
        mainView.textImage.editText = (EditText) findViewById(R.id.textEditArea);
        mainView.textImage.editText.setCursorVisible(true);

        leftImage = (ImageView) findViewById(R.id.emIVLeft);

        rightImage = (ImageView) findViewById(R.id.emIVRight);
        helpView = (CorrectionRegimeHelpView) findViewById(R.id.correctionscreenhelpview);
        helpView.setVisibility(View.INVISIBLE);
        // Defaults are 80% of the width for the help panel and 8% for each side bar. They are
        // overwritten when screenOrientation is 0 or 1.
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.8f), RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.08f), RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.08f), RelativeLayout.LayoutParams.MATCH_PARENT);
        // Landscape side bars are vertical strips 8% of the longer side wide, and the help panel
        // is 80% of the longer side by 90% of the shorter. Example for 1920x1080: bars 153 px wide
        // and a 1536x972 panel.
        if (MainScreen.screenOrientation == 0) {
            if (temp.widthPixels > temp.heightPixels) {
                leftParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.08f), RelativeLayout.LayoutParams.MATCH_PARENT);
                rightParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.08f), RelativeLayout.LayoutParams.MATCH_PARENT);
                bottomParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.8f), (int) (0.9f * temp.heightPixels));
            } else {
                // Same sizes when the metrics report the portrait axes: for 1080x1920 the bars are
                // again 153 px wide and the panel again 1536x972.
                leftParams = new RelativeLayout.LayoutParams((int) (temp.heightPixels * 0.08f), RelativeLayout.LayoutParams.MATCH_PARENT);
                rightParams = new RelativeLayout.LayoutParams((int) (temp.heightPixels * 0.08f), RelativeLayout.LayoutParams.MATCH_PARENT);
                bottomParams = new RelativeLayout.LayoutParams((int) (temp.heightPixels * 0.8f), (int) (0.9f * temp.widthPixels));
            }
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bottomParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            helpView.setLayoutParams(bottomParams);
        }

        // In portrait the bars become full-width strips at the top and bottom, 7% of the longer
        // side high, and the panel is 90% of the shorter side by 80% of the longer. Example for
        // 1080x1920: strips 134 px high and a 972x1536 panel.
        if (MainScreen.screenOrientation == 1) {
            if (temp.widthPixels > temp.heightPixels) {
                leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (temp.widthPixels * 0.07f));
                rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (temp.widthPixels * 0.07f));
                bottomParams = new RelativeLayout.LayoutParams((int) (temp.heightPixels * 0.9f), (int) (temp.widthPixels * 0.8f));
            } else {
                leftParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (temp.heightPixels * 0.07f));
                rightParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (temp.heightPixels * 0.07f));
                bottomParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.9f), (int) (temp.heightPixels * 0.8f));
            }
            leftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bottomParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            helpView.setLayoutParams(bottomParams);
        }

        ((TextView) (helpView.findViewById(R.id.helpscreentext1))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (GalleryView.screenSize * 0.8f * GalleryView.helpTextScale));
        ((TextView) (helpView.findViewById(R.id.helpscreentext2))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (GalleryView.screenSize * 0.8f * GalleryView.helpTextScale));
        ((TextView) (helpView.findViewById(R.id.helpscreentext3))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (GalleryView.screenSize * 0.8f * GalleryView.helpTextScale));
        ((TextView) (helpView.findViewById(R.id.helpscreentext4))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (GalleryView.screenSize * 0.8f * GalleryView.helpTextScale));

        // The side images take the bar parameters chosen above, so they follow the left/right or
        // top/bottom placement.
        leftImage.setLayoutParams(leftParams);
        rightImage.setLayoutParams(rightParams);

        // Every button gets this view as its click listener. onClick then dispatches on the view
        // id.
        shotButton = (EditModeButtonView) (findViewById(R.id.emShotBtn));
        shotButton.setOnClickListener(this);
        saveButton = (EditModeButtonView) (findViewById(R.id.emSaveBtn));
        saveButton.setOnClickListener(this);
        perspectiveButton = (EditModeButtonView) (findViewById(R.id.emPerspectiveBtn));
        perspectiveButton.setOnClickListener(this);
        rotateLeftButton = (EditModeButtonView) (findViewById(R.id.emRotationLeftBtn));
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = (EditModeButtonView) (findViewById(R.id.emRotationRightBtn));
        rotateRightButton.setOnClickListener(this);
        rotateLeftAltButton = (EditModeButtonView) findViewById(R.id.emRotationLeftBtnNew);
        rotateLeftAltButton.setOnClickListener(this);
        backButton = (EditModeButtonView) (findViewById(R.id.emCancelAllBtn));
        backButton.setOnClickListener(this);
        galleryButton = (EditModeButtonView) (findViewById(R.id.emGalleryBtn));
        galleryButton.setOnClickListener(this);
        shareButton = (EditModeButtonView) (findViewById(R.id.emSharepage));
        shareButton.setOnClickListener(this);

        // The page counter starts hidden. updatePageNumber shows it and fills in the text.
        pageNumberText = (TextView) (findViewById(R.id.emGalleryPageNumber));
        pageNumberText.getBackground().setAlpha(-160);
        pageNumberText.setVisibility(View.INVISIBLE);

        filterButton = (EditModeButtonView) (findViewById(R.id.filterBtn));
        filterButton.setOnClickListener(this);
        filterView = (FilterView) (findViewById(R.id.filterview));
        filterView.setVisibility(View.INVISIBLE);
        // In portrait the filter scroll view reuses the bottom strip parameters, so the filters
        // appear along the bottom edge.
        if (MainScreen.screenOrientation == 1)
            findViewById(R.id.filtersScrollView).setLayoutParams(rightParams);

        // The progress bar starts hidden, and resetAfterLoad sets it to GONE.
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.INVISIBLE);
        // The OCR progress dialog receives this view so it can call back into it.
        ocrProgressDialog = new RecognizeProgressDialog(EditModeView.this, getContext());

        // Two spinner dialogs: loadingDialog gets its message per task, and extractDialog has a
        // fixed message.
        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        extractDialog = new ProgressDialog(getContext());
        extractDialog.setMessage("Extracting text...");
        extractDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        selfRef = this;
        // Pager and tab strip are searched in the inflated tree directly rather than through this
        // view.
        pager = (CustomViewPager) vgPager.findViewById(R.id.slider);
        tabStrip = (PagerTabStrip) vgPager.findViewById(R.id.pagerTabStrip);
        tabStrip.setTextColor(Dimensions.accentColor);

        // The adapter lists the gallery pages through MainScreen.fragmentManager.
        pagerAdapter = new GalleryPagerAdapter(MainScreen.fragmentManager);

        pager.setAdapter(pagerAdapter);
        // An offscreen limit equal to pageCount keeps every page's fragment alive on both sides.
        // When pageCount is below 1, ViewPager uses its default of 1.
        pager.setOffscreenPageLimit(GalleryView.pageCount);
        // Page changes go to an EditModePageChangeListener bound to this view.
        pager.setOnPageChangeListener(new EditModePageChangeListener(this));

        // The handler created here is replaced when initPortraitLayout or initLandscapeLayout
        // runs.
        uiHandler = new EditModeMessageHandler(this);

        ((ImageView) shotButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.photo);
        ((ImageView) saveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.apply);
        ((ImageView) perspectiveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.perspective);
        ((ImageView) rotateLeftButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.p90);
        ((ImageView) rotateLeftAltButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.m90);
        ((ImageView) rotateRightButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.additional);
        ((ImageView) backButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.back);
        ((ImageView) galleryButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.ocralt);
        ((ImageView) shareButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.share);
        ((ImageView) filterButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.imageoptions);

        ((TextView) shotButton.findViewById(R.id.textForButton)).setText(R.string.iconCapture);
        ((TextView) saveButton.findViewById(R.id.textForButton)).setText(R.string.iconSave);
        ((TextView) perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconPerspective);
        ((TextView) rotateLeftButton.findViewById(R.id.textForButton)).setText(R.string.iconRotatePlus);
        ((TextView) rotateRightButton.findViewById(R.id.textForButton)).setText(R.string.iconEditText);
        ((TextView) galleryButton.findViewById(R.id.textForButton)).setText(MainScreen.ocrLanguageName);
        ((TextView) shareButton.findViewById(R.id.textForButton)).setText(R.string.iconShare);
        ((TextView) filterButton.findViewById(R.id.textForButton)).setText(R.string.iconFilters);
        ((TextView) rotateLeftAltButton.findViewById(R.id.textForButton)).setText(R.string.iconRotatePlus);
        ((TextView) backButton.findViewById(R.id.textForButton)).setText(R.string.iconBack);

        // Portrait label size is 7% of the longer side scaled by edgeThreshold × 0.8. Example for
        // 1920 px with edgeThreshold 1.0: 134 × 0.8 = 107.2, and the compound assignment truncates
        // it to 107.
        if (MainScreen.screenOrientation == 1) {
            if (temp.widthPixels > temp.heightPixels) {
                textSize = (int) (0.07f * temp.widthPixels);
            } else
                textSize = (int) (0.07f * temp.heightPixels);
            textSize *= (MainScreen.edgeThreshold * 0.8f);

            ((TextView) shotButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) saveButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) perspectiveButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) rotateLeftButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) rotateLeftAltButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) rotateRightButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) galleryButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) shareButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) filterButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) backButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // Landscape label size is one fifth of a button size of 8% of the longer side, using
        // integer division: 1920 gives 153, then 30 px.
        if (MainScreen.screenOrientation == 0) {
            int buttonSize;
            if (temp.widthPixels > temp.heightPixels) {
                buttonSize = (int) (0.08f * temp.widthPixels);
            } else
                buttonSize = (int) (0.08f * temp.heightPixels);

            ((TextView) shotButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize / 5);
            ((TextView) saveButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize / 5);
            ((TextView) perspectiveButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize / 5);
            ((TextView) rotateLeftButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize / 5);
            ((TextView) rotateRightButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize / 5);
            ((TextView) galleryButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize / 5);
            ((TextView) shareButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize / 5);
            ((TextView) filterButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonSize / 5);
        }

        // Applied only on platform versions below API 11, to the six emHL backgrounds.
        if (Build.VERSION.SDK_INT < 11) {
            findViewById(R.id.emHL1).getBackground().setAlpha(-160);
            findViewById(R.id.emHL2).getBackground().setAlpha(-160);
            findViewById(R.id.emHL3).getBackground().setAlpha(-160);
            findViewById(R.id.emHL4).getBackground().setAlpha(-160);
            findViewById(R.id.emHL5).getBackground().setAlpha(-160);
            findViewById(R.id.emHL6).getBackground().setAlpha(-160);
        }

        // Re-applies three of the shared decode settings from the static block each time the
        // layout is built.
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inPurgeable = true;
        decodeOptions.inScaled = true;

        // Must come after all the button fields are assigned, because each touch listener is
        // attached through those fields.
        setButtonTouchListeners();
    }

    /**
     * Leaves the edit screen to capture a new page. When MainScreen.showHints is false it only
     * shows a toast and changes nothing.
     */
    final void takePhoto() {
        if (MainScreen.showHints) {
            hideMainView();
            // Without an active session it only flags imageReady. Otherwise it launches the system
            // camera with the output file set.
            if (!MainScreen.sessionActive) {
                MainScreen.imageReady = true;
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The %03d pattern with 0 appends "000.jpg" to recentPagesPath, the same name used
                // for a gallery page in shareImage and savePdf.
                String photoPath = String.format(new StringBuilder(String.valueOf(GalleryView.recentPagesPath))
                        .append("%03d.jpg").toString(), new Object[] {
                        Integer.valueOf(0) });

                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                // Request code 3 identifies this camera result, as opposed to pickImageRequest, in
                // the activity's result handling.
                MainScreen.galleryView.parentActivity.startActivityForResult(intent, 3);
            }
            // The page counter, this view and the filter panel are hidden, and edited is cleared,
            // so the next page starts with no pending edits.
            EditModeView.pageNumberText.setVisibility(View.INVISIBLE);
            EditModeView.this.setVisibility(View.INVISIBLE);
            edited = false;
            filterView.setVisibility(View.INVISIBLE);
            filterView.setVisibility(View.INVISIBLE);
        } else {
            Toast cameraIsNotReleased = Toast.makeText(this.getContext(), R.string.messageCameraIsNotReleased, Toast.LENGTH_LONG);
            cameraIsNotReleased.setGravity(Gravity.TOP, 0, 0);
            cameraIsNotReleased.show();
        }
    }

    /**
     * Writes the shown page as a JPEG at quality 100 into the recent pages folder, asks the media
     * scanner to index it, then opens a share chooser. Capture writes 001.jpg and a gallery page
     * writes 000.jpg. If both flags are set, both blocks run and the gallery file becomes
     * sharePath.
     */
    private void shareImage() {
        // mkdirs creates any missing parent folders, so the FileOutputStream below can open its
        // file.
        File directory = new File(GalleryView.recentPagesPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        boolean shareFailed = false;
        if (MainScreen.captureStarted) {
            FileOutputStream fos = null;
            try {
                sharePath = String.format(new StringBuilder(String.valueOf(GalleryView.recentPagesPath))
                        .append("%03d.jpg").toString(), new Object[] {
                        Integer.valueOf(1) });
                fos = new FileOutputStream(sharePath);
                Bitmap sharedDraw;
                // Picks the edited preview when any copy flag is set. Unlike the gallery block
                // below, needsRedraw also selects the preview here.
                if (mainView.useFinalCopy || mainView.useEditedCopy || mainView.usingCropBitmap || mainView.usingScaledCopy || mainView.needsRedraw)
                    sharedDraw = Dimensions.previewBitmap;
                else
                    sharedDraw = Dimensions.srcBitmap;
                // When ads are not allowed, two lines of text are drawn onto a mutable copy, so
                // the bitmap held by Dimensions stays unmarked.
                if (!MainScreen.adsAllowed) {
                    sharedDraw = sharedDraw.copy(Bitmap.Config.ARGB_8888, true);

                    // Scales the text size by display density: 20 px at density 1.0, 40 px at
                    // density 2.0.
                    float scale = getResources().getDisplayMetrics().density;
                    Canvas c = new Canvas(sharedDraw);
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

                    p.setColor(Color.rgb(61, 61, 61));
                    // text size in pixels
                    p.setTextSize((int) (20 * scale));
                    // text shadow
                    p.setShadowLayer(1f, 0f, 1f, Color.WHITE);

                    // The measured bounds right-align the text. With a 1000x1400 bitmap and a
                    // 300x40 bound, the first line is drawn at x 700 with its baseline at y 1360.
                    Rect bounds = new Rect();
                    p.getTextBounds("***Trial Version***", 0, "***Trial Version***".length(), bounds);
                    c.drawText("***Trial Version***", sharedDraw.getWidth() - bounds.width(), sharedDraw.getHeight() - bounds.height(), p);
                    Rect boundsr = new Rect();
                    p.getTextBounds("PDF Scanner FREE", 0, "PDF Scanner FREE".length(), boundsr);
                    // The second line sits above the first by its own height, using the first
                    // line's height as well, so the two lines stack at the bottom-right corner.
                    c.drawText("PDF Scanner FREE", sharedDraw.getWidth() - boundsr.width(), sharedDraw.getHeight() - bounds.height() - boundsr.height(), p);
                }
                // Quality 100 keeps the JPEG as close to the bitmap as the format allows. flush
                // and close then finish the file before it is scanned.
                sharedDraw.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                MainScreen.closeQuietly(fos);
                shareFailed = true;
            }
        }

        // The gallery block does not test needsRedraw when choosing between preview and source.
        if (GalleryView.isDialogShown) {
            FileOutputStream fos = null;
            try {
                sharePath = String.format(new StringBuilder(String.valueOf(GalleryView.recentPagesPath))
                        .append("%03d.jpg").toString(), new Object[] {
                        Integer.valueOf(0) });
                fos = new FileOutputStream(sharePath);
                Bitmap sharedDraw;
                if (mainView.useFinalCopy || mainView.useEditedCopy || mainView.usingCropBitmap || mainView.usingScaledCopy)
                    sharedDraw = Dimensions.previewBitmap;
                else
                    sharedDraw = Dimensions.srcBitmap;
                if (!MainScreen.adsAllowed) {
                    sharedDraw = sharedDraw.copy(Bitmap.Config.ARGB_8888, true);

                    float scale = getResources().getDisplayMetrics().density;
                    Canvas c = new Canvas(sharedDraw);
                    Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

                    p.setColor(Color.rgb(61, 61, 61));
                    // text size in pixels
                    p.setTextSize((int) (20 * scale));
                    // text shadow
                    p.setShadowLayer(1f, 0f, 1f, Color.WHITE);

                    Rect bounds = new Rect();
                    p.getTextBounds("***Trial Version***", 0, "***Trial Version***".length(), bounds);
                    c.drawText("***Trial Version***", sharedDraw.getWidth() - bounds.width(), sharedDraw.getHeight() - bounds.height(), p);
                    Rect boundsr = new Rect();
                    p.getTextBounds("PDF Scanner FREE", 0, "PDF Scanner FREE".length(), boundsr);
                    c.drawText("PDF Scanner FREE", sharedDraw.getWidth() - boundsr.width(), sharedDraw.getHeight() - bounds.height() - boundsr.height(), p);
                }
                sharedDraw.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
                MainScreen.closeQuietly(fos);
                shareFailed = true;
            }
        }
        // The scan is requested even when a write failed. MediaScanNotifier gets the connection so
        // it can act on it once the scanner connects.
        MediaScanNotifier msn = new MediaScanNotifier(sharePath);
        MediaScannerConnection conn = new MediaScannerConnection(
                getContext(), msn);
        msn.setConnection(conn);
        conn.connect();

        File shotFile = new File(sharePath);
        // The share intent is sent only when neither write failed. Otherwise a short centred error
        // toast appears.
        if (shotFile != null && !shareFailed) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The wildcard type lets any receiving app appear in the chooser. The file travels as
            // EXTRA_STREAM with a subject line.
            intent.setType("*/*");
            Uri uri = Uri.fromFile(shotFile);

            intent.putExtra(Intent.EXTRA_EMAIL,
                    new String[] { "email@mail.example" });
            intent.putExtra(Intent.EXTRA_SUBJECT, "New Scan");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            MainScreen.galleryView.parentActivity.startActivity(Intent.createChooser(intent, getContext().getString(R.string.iconSendTo)));
        } else {
            Toast errorToast = Toast.makeText(getContext(), "Error 1", Toast.LENGTH_SHORT);
            errorToast.setGravity(Gravity.CENTER, 0, 0);
            errorToast.show();
        }
    }

    /**
     * Sets pdfPath and the source image path, then hands the work to ExportPdfTask. The paths are
     * concatenated directly, so recentPagesPath must end with a separator.
     */
    final void savePdf() {
        File directory = new File(GalleryView.recentPagesPath);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // Example: documentName "New page" gives recentPagesPath + "New page.pdf".
        pdfPath = GalleryView.recentPagesPath + documentName + ".pdf";
        // The source image follows the same rule as shareImage: 001.jpg during capture, 000.jpg
        // for a gallery page. If both flags are set, the gallery file wins.
        if (MainScreen.captureStarted) {
            pdfSourcePath = String.format(new StringBuilder(String.valueOf(GalleryView.recentPagesPath))
                    .append("%03d.jpg").toString(), new Object[] {
                    Integer.valueOf(1) });
        }

        if (GalleryView.isDialogShown) {
            pdfSourcePath = String.format(new StringBuilder(String.valueOf(GalleryView.recentPagesPath))
                    .append("%03d.jpg").toString(), new Object[] {
                    Integer.valueOf(0) });
        }
        // The task receives this view and reads pdfPath and pdfSourcePath from it.
        new ExportPdfTask(EditModeView.this).execute();
    }

    /**
     * Runs when a load ends. It hides the progress bar, clears the list and counter, and leaves
     * OCR drawing mode.
     */
    final void resetAfterLoad() {
        progressBar.setVisibility(View.GONE);
        // pageList may not exist yet, hence the null check before clearing.
        if (pageList != null)
            pageList.clear();
        // lastResetTime records when this reset happened.
        updateCounter = 0;
        mainView.isOcrMode = false;
        mainView.invalidate();
        isLoading = false;
        lastResetTime = System.currentTimeMillis();
        // Only for a gallery page that is not in the middle of OCR are the page counter and pager
        // brought back and the preview dropped.
        if (GalleryView.isDialogShown && !processing) {
            updatePageNumber();
            if (Dimensions.previewView.getVisibility() == View.VISIBLE)
                Dimensions.previewView.setVisibility(View.INVISIBLE);
            if (pager.getVisibility() == View.INVISIBLE)
                pager.setVisibility(View.VISIBLE);
            if (Dimensions.previewBitmap != null)
                Dimensions.previewBitmap = null;
        }
    }

    /**
     * Capture takes priority over the gallery dialog when both flags are set. With neither set
     * nothing is saved.
     */
    final void saveCurrentPage() {
        if (MainScreen.captureStarted) {
            pageNumberText.setVisibility(View.INVISIBLE);
            // Mode 1 marks a capture save. In savePage only mode 2 with the gallery dialog
            // replaces srcBitmap with the written bitmap.
            int p = 1;
            new ImageSaveTask(this).execute(p);
        } else if (GalleryView.isDialogShown) {
            updatePageNumber();
            setEditButtonIcon();
            // Mode 2 marks a save of an existing gallery page, so savePage keeps the written
            // bitmap as the new source.
            int p = 2;
            new ImageSaveTask(this).execute(p);
        }
    }

    /**
     * Sets the angle to 0 and restores the scales captured by prepareTransform.
     */
    final void resetTransform() {
        rotationDegrees = 0;
        Dimensions.previewView.setRotation(0);
        Dimensions.previewView.setScaleX(initialScale.x);
        Dimensions.previewView.setScaleY(initialScale.y);

        // mainView gets the same reset as the preview so both stay aligned.
        mainView.setRotation(0);
        mainView.setScaleX(currentScale.x);
        mainView.setScaleY(currentScale.y);
    }

    /**
     * Both views get the same angle, so the drawing layer stays over the image. The preview
     * background is made transparent so the rotated corners show no fill.
     */
    private void applyRotationToViews() {
        Dimensions.previewView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        Dimensions.previewView.setRotation(rotationDegrees);
        mainView.setRotation(rotationDegrees);
    }

    /**
     * Runs once until reloadPage clears isRendering. It saves the current scales, shrinks both
     * views so the image still fits after a quarter turn, and hides the tool buttons.
     */
    private void prepareTransform() {
        // isRendering prevents a second rotation from recapturing already shrunken scales as the
        // originals.
        if (!mainView.isRendering) {
            mainView.isRendering = true;

            if (filterView.getVisibility() == View.VISIBLE)
                hideFilterView(false);
            // These are what resetTransform puts back.
            initialScale = new Vector2F(Dimensions.previewView.getScaleX(), Dimensions.previewView.getScaleY());
            currentScale = new Vector2F(mainView.getScaleX(), mainView.getScaleY());

            // Portrait case. An image that is not wider than the view scales by view width/height,
            // so a 900x1600 preview gets 0.5625 and its 1600 px side fits into 900 px once turned.
            if (MainScreen.screenOrientation == 1) {
                if (Dimensions.orientation == 0) {
                    if (!mainView.isWiderThanView) {
                        float scale = (float) Dimensions.previewView.getWidth()
                                / Dimensions.previewView.getHeight();
                        setScale(scale);
                    } else {
                        // A wide image in a portrait view is scaled only when its bitmap is taller
                        // than wide, by width/height: 1500x2000 gives 0.75.
                        Bitmap nativeBitmap = mainView.usingCropBitmap ? Dimensions.previewBitmap
                                : Dimensions.srcBitmap;
                        if (nativeBitmap.getHeight() > nativeBitmap.getWidth()) {
                            float scale = (float) nativeBitmap.getWidth()
                                    / nativeBitmap.getHeight();
                            setScale(scale);
                        }
                    }
                }
            }
            // Landscape case. A wide image scales by view height/width, for example 1080/1920 =
            // 0.5625.
            if (MainScreen.screenOrientation == 0) {
                if (mainView.isWiderThanView) {
                    float scale = (float) Dimensions.previewView
                            .getHeight() / Dimensions.previewView.getWidth();
                    setScale(scale);
                } else {
                    // Otherwise the bitmap is scaled only when it is wider than tall, by
                    // height/width: 2000x1500 gives 0.75.
                    Bitmap nativeBitmap = mainView.usingCropBitmap ? Dimensions.previewBitmap
                            : Dimensions.srcBitmap;
                    if (nativeBitmap.getWidth() > nativeBitmap.getHeight()) {
                        float scale = (float) nativeBitmap.getHeight()
                                / nativeBitmap.getWidth();
                        setScale(scale);
                    }
                }
            }

            // Tool buttons stay hidden until reloadPage shows them again.
            hideToolButtons();

            mainView.invalidate();
        }
    }

    /**
     * Swaps codes 0 and 2 and keeps 1 and 3. Example: 0 returns 2 and 2 returns 0.
     */
    public static int mapOrientation(int or) {
        switch (or) {
            case 0: return 2;
            case 1: return 1;
            case 2: return 0;
            case 3: return 3;
        }

        // Any other value, such as -1 or 4, is returned unchanged.
        return or;
    }

    /**
     * Applies one uniform factor to both axes of both views, so the aspect ratio and their overlap
     * are kept.
     */
    private void setScale(float scale) {
        Dimensions.previewView.setScaleX(scale);
        Dimensions.previewView.setScaleY(scale);
        mainView.setScaleX(scale);
        mainView.setScaleY(scale);
    }

    /**
     * Turns the preview 90° clockwise. The first call also captures the scales and fits the image
     * through prepareTransform.
     */
    final void rotateRight() {
        // The flag blocks re-entry only while applyRotationToViews runs.
        if (rotating) {
            prepareTransform();

            // The matrix is written only when the direction changes, since it holds a single 90°
            // step.
            if (!rotatedNinety) {
                rotatedNinety = true;
                MainScreen.rotationMatrix.setRotate(90);
            }

            // Example: from 270 this gives 360. The views are drawn at 360, which looks like 0,
            // and the check below then resets the stored angle to 0.
            rotationDegrees += 90;
            rotating = false;
            applyRotationToViews();
            rotating = true;
            // The wrap comes after the views are rotated, so a full turn keeps the stored angle in
            // the range -270 to 270.
            if (Math.abs(rotationDegrees) == 360)
                rotationDegrees = 0;
        }
    }

    /**
     * Mirror of rotateRight with -90° steps. It writes -90 into the matrix only when the last
     * write was +90.
     */
    final void rotateLeft() {
        if (rotating) {
            prepareTransform();
            // On the very first turn rotatedNinety is false, so this branch is skipped and the
            // matrix keeps its previous value.
            if (rotatedNinety) {
                rotatedNinety = false;
                MainScreen.rotationMatrix.setRotate(-90);
            }
            rotationDegrees -= 90;
            rotating = false;
            applyRotationToViews();
            rotating = true;
            if (Math.abs(rotationDegrees) == 360)
                rotationDegrees = 0;
        }
    }

    /**
     * Hides the extra buttons. While the filter panel is hidden, it starts the invalidate task,
     * marks the canvas as not ready and stops the pager from swiping until refreshCurrentFragment
     * turns swiping back on.
     */
    final void applyPendingFilter() {
        hideExtraButtons();
        // With the panel open nothing is started; only the extra buttons are hidden.
        if (filterView.getVisibility() == View.INVISIBLE) {
            new EditModeInvalidateTask(this).execute();
            Dimensions.isCanvasReady = false;
            CustomViewPager.swipeEnabled = false;
        }
    }

    /**
     * Starts an ApplyChangesTask without keeping a reference, unlike toggleFilterView, which
     * stores it in loadTask.
     */
    public void runLoadTask() {
        new ApplyChangesTask(this).execute();
    }

    /**
     * Order matters: the flags are cleared before the default icons are set, and then the four
     * main tools and the back button are shown.
     */
    public static void showEditButtons() {
        clearEditFlags();
        setDefaultIcons();
        setToolVisibility(View.VISIBLE);
    }

    /**
     * Shows only the perspective/crop button, without changing its icon.
     */
    public static void showPerspectiveButton() {
        perspectiveButton.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves only back and save visible, hides the extra buttons and sets rotateEditing. A back
     * press then goes through exitRotateMode.
     */
    public static void showRotateButtons() {
        galleryButton.setVisibility(View.INVISIBLE);
        ((ImageView) (backButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.back);
        ((TextView) backButton.findViewById(R.id.textForButton)).setText(R.string.iconBack);
        backButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        shotButton.setVisibility(View.INVISIBLE);
        perspectiveButton.setVisibility(View.INVISIBLE);
        filterButton.setVisibility(View.INVISIBLE);

        hideExtraButtons();

        // Any later back press or tryCloseEditors call takes the rotate branch.
        rotateEditing = true;
    }

    /**
     * The four exit methods share one pattern: restore the text-tool icons, show the extra
     * buttons, hide the sub-mode tools, and keep save visible only when the text layer has edits.
     */
    public static void exitRotateMode() {
        setSizeModeIcons();
        showExtraButtons();

        filterButton.setVisibility(View.INVISIBLE);
        perspectiveButton.setVisibility(View.INVISIBLE);

        shotButton.setVisibility(View.INVISIBLE);
        // Save stays visible only when there are text edits to apply.
        saveButton.setVisibility(mainView.textImage.edited ? View.VISIBLE : View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);
        rotateEditing = false;
    }

    /**
     * Reuses shot, filter and perspective buttons as increase, reduce and choose colour while
     * colour editing is on.
     */
    public static void showColorButtons() {
        galleryButton.setVisibility(View.INVISIBLE);
        ((ImageView) (shotButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.increaseicon);
        ((ImageView) (filterButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.reduce);
        ((ImageView) (perspectiveButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.coloricon);
        ((TextView) shotButton.findViewById(R.id.textForButton)).setText(R.string.iconIncrease);
        ((TextView) filterButton.findViewById(R.id.textForButton)).setText(R.string.iconReduce);
        ((TextView) perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconChooseColor);
        ((ImageView) (backButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.back);
        ((TextView) backButton.findViewById(R.id.textForButton)).setText(R.string.iconBack);
        backButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        shotButton.setVisibility(View.VISIBLE);
        perspectiveButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);

        hideExtraButtons();
        // Back presses now undo red strokes through handleBackPress.
        colorEditing = true;
    }

    /**
     * Same restore pattern as exitRotateMode, clearing colorEditing instead.
     */
    public static void exitColorMode() {
        setSizeModeIcons();
        showExtraButtons();

        filterButton.setVisibility(View.INVISIBLE);
        perspectiveButton.setVisibility(View.INVISIBLE);

        shotButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(mainView.textImage.edited ? View.VISIBLE : View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);

        colorEditing = false;
    }

    /**
     * Like showColorButtons but without the colour chooser: shot and filter buttons become
     * increase and reduce.
     */
    public static void showFilterButtons() {
        galleryButton.setVisibility(View.INVISIBLE);
        ((ImageView) (shotButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.increaseicon);
        ((ImageView) (filterButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.reduce);
        ((TextView) shotButton.findViewById(R.id.textForButton)).setText(R.string.iconIncrease);
        ((TextView) filterButton.findViewById(R.id.textForButton)).setText(R.string.iconReduce);
        ((ImageView) (backButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.back);
        ((TextView) backButton.findViewById(R.id.textForButton)).setText(R.string.iconBack);
        backButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        shotButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);

        hideExtraButtons();
        filterEditing = true;
    }

    public static void exitFilterMode() {
        setSizeModeIcons();
        showExtraButtons();

        filterButton.setVisibility(View.INVISIBLE);
        perspectiveButton.setVisibility(View.INVISIBLE);

        shotButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(mainView.textImage.edited ? View.VISIBLE : View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);

        filterEditing = false;
    }

    /**
     * Hides the preview, relabels save as Apply and sets EditTextImage.frozen. While frozen,
     * handleBackPress and tryCloseEditors discard the freehand layer before checking any sub-mode.
     */
    public static void showApplyMode() {
        if (Dimensions.previewView.getVisibility() == View.VISIBLE)
            Dimensions.previewView.setVisibility(View.INVISIBLE);

        galleryButton.setVisibility(View.INVISIBLE);
        ((ImageView) (shotButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.increaseicon);
        ((ImageView) (filterButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.reduce);
        ((ImageView) (perspectiveButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.coloricon);
        ((ImageView) (backButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.back);
        ((ImageView) (saveButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.apply);
        ((TextView) backButton.findViewById(R.id.textForButton)).setText(R.string.iconBack);

        ((TextView) shotButton.findViewById(R.id.textForButton)).setText(R.string.iconIncrease);
        ((TextView) filterButton.findViewById(R.id.textForButton)).setText(R.string.iconReduce);
        ((TextView) perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconChooseColor);
        ((TextView) saveButton.findViewById(R.id.textForButton)).setText(R.string.Apply);
        backButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        shotButton.setVisibility(View.VISIBLE);
        perspectiveButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);

        hideExtraButtons();
        // Save is left invisible here; showOcrIconState or showSaveAndBack make it visible later.
        EditTextImage.frozen = true;
    }

    /**
     * Hides save only when it is visible.
     */
    public static void hideApplyButton() {
        if (saveButton.getVisibility() == View.VISIBLE)
            saveButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Reverses showApplyMode, then shows the rotate set, which turns rotateEditing back on.
     */
    public static void exitApplyMode() {
        if (Dimensions.previewView.getVisibility() == View.INVISIBLE)
            Dimensions.previewView.setVisibility(View.VISIBLE);
        EditTextImage.frozen = false;
        // The back/save set is shown and rotateEditing is set true.
        showRotateButtons();
    }

    /**
     * Only makes the save button visible if it is hidden.
     */
    public static void showOcrIconState(boolean userInAction) {
        if (saveButton.getVisibility() == View.INVISIBLE)
            saveButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the six tools that hideToolButtons hides. Save and back keep their current visibility,
     * and save gets the save icon.
     */
    public static void showToolButtons() {
        setSaveIcon();
        shotButton.setVisibility(View.VISIBLE);
        perspectiveButton.setVisibility(View.VISIBLE);
        galleryButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        rotateRightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Same relabelling as showColorButtons, but it sets sizeEditing. Back presses then discard
     * text.
     */
    public static void showSizeEditButtons() {
        galleryButton.setVisibility(View.INVISIBLE);
        ((ImageView) (shotButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.increaseicon);
        ((ImageView) (filterButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.reduce);
        ((ImageView) (perspectiveButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.coloricon);
        ((TextView) shotButton.findViewById(R.id.textForButton)).setText(R.string.iconIncrease);
        ((TextView) filterButton.findViewById(R.id.textForButton)).setText(R.string.iconReduce);
        ((TextView) perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconChooseColor);
        ((ImageView) (backButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.back);
        ((TextView) backButton.findViewById(R.id.textForButton)).setText(R.string.iconBack);
        backButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        shotButton.setVisibility(View.VISIBLE);
        perspectiveButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);

        hideExtraButtons();
        sizeEditing = true;
    }

    /**
     * Same restore pattern as the other exit methods, clearing sizeEditing.
     */
    public static void exitSizeMode() {
        setSizeModeIcons();
        showExtraButtons();

        filterButton.setVisibility(View.INVISIBLE);
        perspectiveButton.setVisibility(View.INVISIBLE);

        shotButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(mainView.textImage.edited ? View.VISIBLE : View.INVISIBLE);
        backButton.setVisibility(View.VISIBLE);

        sizeEditing = false;
    }

    /**
     * Changes the shot button, not the save button, to the Edit icon and label used for gallery
     * pages.
     */
    public static void setEditButtonIcon() {
        ((ImageView) (shotButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.edit);
        ((TextView) shotButton.findViewById(R.id.textForButton)).setText(R.string.iconEdit);
    }

    /**
     * Puts the back icon and label on the shot button. leaveTextEditMode uses this for gallery
     * pages.
     */
    public static void setBackButtonIcon() {
        ((ImageView) (shotButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.back);
        ((TextView) shotButton.findViewById(R.id.textForButton)).setText(R.string.iconBack);
    }

    /**
     * currentPageIndex is a 0-based index, shown 1-based against pageCount. Example: index 2 of 5 pages
     * reads "3/5". It also closes the filter view and hides mainView.
     */
    final void updatePageNumber() {
        // toggleFilterView's close branch runs here because the panel is visible, which also
        // resets filters and shows mainView before it is hidden on the next line.
        if (filterView.getVisibility() == View.VISIBLE)
            toggleFilterView();
        if (mainView.getVisibility() == View.VISIBLE)
            mainView.setVisibility(View.INVISIBLE);
        if (pageNumberText.getVisibility() == View.INVISIBLE)
            pageNumberText.setVisibility(View.VISIBLE);
        if (pageNumberText.getVisibility() == View.INVISIBLE)
            pageNumberText.setVisibility(View.VISIBLE);
        // Example: index 2 of 5 pages gives "3/5".
        pageNumberText.setText(
                new StringBuilder(String.valueOf(Integer.toString(GalleryView.currentPageIndex + 1))).append("/").append(
                        Integer.toString(GalleryView.pageCount)).toString());
    }

    /**
     * The back button is never hidden through this method, so hideEditButtons leaves it showing.
     */
    private static void setToolVisibility(int visibility) {
        shotButton.setVisibility(visibility);
        saveButton.setVisibility(visibility);
        perspectiveButton.setVisibility(visibility);
        filterButton.setVisibility(visibility);
        // Any visibility other than INVISIBLE, including GONE, is applied to back as well.
        if (visibility != View.INVISIBLE)
            backButton.setVisibility(visibility);
    }

    /**
     * Clears the sub-mode flags, switches to the text-tool icons and hides the four main tools
     * while leaving back as it is.
     */
    public static void hideEditButtons() {
        clearEditFlags();
        setSizeModeIcons();
        setToolVisibility(View.INVISIBLE);
    }

    /**
     * Clears the four sub-mode flags together; textEditMode is not touched.
     */
    private static void clearEditFlags() {
        sizeEditing = false;
        rotateEditing = false;
        colorEditing = false;
        filterEditing = false;
    }

    // Icons and labels of the text-editing tools (signature, stamp, text, marker, eraser)
    private static void setSizeModeIcons() {
        ((ImageView) (rotateLeftButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.signature);
        ((ImageView) (rotateLeftAltButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.stamp);
        ((ImageView) (rotateRightButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.addtexticon);
        ((ImageView) (shareButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.marker);
        ((ImageView) (galleryButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.erasericon);
        ((ImageView) (backButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.back);
        ((TextView) rotateLeftButton.findViewById(R.id.textForButton)).setText(R.string.iconInsertSign);
        ((TextView) rotateLeftAltButton.findViewById(R.id.textForButton)).setText(R.string.iconStamp);
        ((TextView) rotateRightButton.findViewById(R.id.textForButton)).setText(R.string.iconInsertText);
        ((TextView) shareButton.findViewById(R.id.textForButton)).setText(R.string.iconTextMarkers);
        ((TextView) galleryButton.findViewById(R.id.textForButton)).setText(R.string.iconClean);
        ((TextView) backButton.findViewById(R.id.textForButton)).setText(R.string.iconBack);
        // With unsaved text edits, back is turned into Cancel.
        if (mainView.textImage.edited)
            setCancelButton();
    }

    /**
     * Changes only the icon; the label is left as it is.
     */
    public static void setSaveIcon() {
        ((ImageView) (saveButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.save);
    }

    public static void setApplyIcon() {
        ((ImageView) (saveButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.apply);
    }

    /**
     * Restores the default tool set. Icons and labels for the shot and perspective buttons depend
     * on the gallery dialog flag and on Dimensions.editMode.
     */
    private static void setDefaultIcons() {
        ((ImageView) (rotateRightButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.additional);
        ((ImageView) (rotateLeftButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.p90);
        ((ImageView) (rotateLeftAltButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.m90);
        ((ImageView) (saveButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.apply);
        ((ImageView) (backButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.back);

        // editMode 1 shows the perspective icon. 0 and any other value show the crop icon, while
        // the label below reads Crop for 0 and Scale for other values.
        if (Dimensions.editMode == 0)
            ((ImageView) (perspectiveButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.crop);
        else if (Dimensions.editMode == 1)
            ((ImageView) (perspectiveButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.perspective);
        else
            ((ImageView) (perspectiveButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.crop);
        ((ImageView) (filterButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.imageoptions);
        ((ImageView) (shareButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.share);
        ((ImageView) (galleryButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.ocralt);
        // A gallery page shows Edit on the shot button; a capture shows Capture.
        if (GalleryView.isDialogShown)
            ((ImageView) (shotButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.edit);
        else
            ((ImageView) (shotButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.photo);
        ((TextView) backButton.findViewById(R.id.textForButton)).setText(R.string.iconBack);
        ((TextView) rotateLeftButton.findViewById(R.id.textForButton)).setText(R.string.iconRotatePlus);
        ((TextView) rotateLeftAltButton.findViewById(R.id.textForButton)).setText(R.string.iconRotatePlus);
        ((TextView) rotateRightButton.findViewById(R.id.textForButton)).setText(R.string.iconEditText);
        ((TextView) saveButton.findViewById(R.id.textForButton)).setText(R.string.iconSave);
        if (Dimensions.editMode == 0)
            ((TextView) perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconCrop);
        else if (Dimensions.editMode == 1)
            ((TextView) perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconPerspective);
        else
            ((TextView) perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconScale);
        ((TextView) filterButton.findViewById(R.id.textForButton)).setText(R.string.iconFilters);
        ((TextView) shareButton.findViewById(R.id.textForButton)).setText(R.string.iconShare);
        ((TextView) galleryButton.findViewById(R.id.textForButton)).setText(MainScreen.ocrLanguageName);
        if (GalleryView.isDialogShown)
            ((TextView) shotButton.findViewById(R.id.textForButton)).setText(R.string.iconEdit);
        else
            ((TextView) shotButton.findViewById(R.id.textForButton)).setText(R.string.iconCapture);
    }

    /**
     * These five are the extra buttons that every show/hide pair toggles together.
     */
    public static void showExtraButtons() {
        rotateLeftButton.setVisibility(View.VISIBLE);
        rotateRightButton.setVisibility(View.VISIBLE);
        rotateLeftAltButton.setVisibility(View.VISIBLE);
        galleryButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
    }

    /**
     * Exact counterpart of showExtraButtons over the same five buttons.
     */
    public static void hideExtraButtons() {
        rotateLeftButton.setVisibility(View.INVISIBLE);
        rotateRightButton.setVisibility(View.INVISIBLE);
        rotateLeftAltButton.setVisibility(View.INVISIBLE);
        galleryButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Turns back into Cancel and makes save and back visible.
     */
    public static void showSaveAndBack() {
        setCancelButton();
        saveButton.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.VISIBLE);
    }

    public static void hideSaveButton() {
        saveButton.setVisibility(View.INVISIBLE);
    }

    /**
     * The current state is read from the back label. If it contains the Back text it becomes
     * Cancel; otherwise nothing changes, so repeated calls have no further effect.
     */
    public static void setCancelButton() {
        // The label text is compared with the string resource from MainScreen.editModeView, so
        // that view must be set before this runs.
        if (((TextView) backButton.findViewById(R.id.textForButton)).getText().toString().contains(MainScreen.editModeView.getResources().getString(R.string.iconBack))) {
            ((ImageView) (backButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.remove);
            ((TextView) backButton.findViewById(R.id.textForButton)).setText(R.string.Cancel);
        }
    }

    /**
     * Reverse of setCancelButton; it changes nothing when the label already contains the Back
     * text.
     */
    public static void setBackButton() {
        if (!((TextView) backButton.findViewById(R.id.textForButton)).getText().toString().contains(MainScreen.editModeView.getResources().getString(R.string.iconBack))) {
            ((ImageView) (backButton.findViewById(R.id.imageForButton))).setImageResource(R.drawable.back);
            ((TextView) backButton.findViewById(R.id.textForButton)).setText(R.string.iconBack);
        }
    }

    // Lets the page-saving tasks of this package reach the private savePage(int).
    static void savePageOf(EditModeView view, int mode) {
        view.savePage(mode);
    }

    /**
     * Writes the page JPEG and its thumbnail into newDocPath, then registers the page in the
     * gallery. A new page (no gallery dialog) uses pageCount as its index, which appends it. An
     * existing page uses currentPageIndex and overwrites that page's files. Example: index 7 gives
     * "007.jpg" and "th007.jpg".
     */
    private void savePage(int mode) {
        // Cleared first, so a value left over from an earlier save cannot block this one.
        saveFailed = false;
        try {
            File directory = new File(GalleryView.newDocPath);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // A new page is named after pageCount and an existing page after currentPageIndex.
            // Example: pageCount 4 writes "004.jpg" in newDocPath.
            if (!GalleryView.isDialogShown)
                jpgPath = GalleryView.newDocPath + String.format(new StringBuilder()
                        .append("%03d.jpg").toString(), new Object[] {
                        Integer.valueOf(GalleryView.pageCount) });
            else
                jpgPath = GalleryView.newDocPath + String.format(new StringBuilder()
                        .append("%03d.jpg").toString(), new Object[] {
                        Integer.valueOf(GalleryView.currentPageIndex) });

            Bitmap bitmap;

            // Any edit flag, gallery viewing or an existing canvas means the page must be written
            // from the edited state; otherwise the plain source is written.
            if (edited || mainView.useFinalCopy || mainView.useEditedCopy
                    || mainView.usingCropBitmap
                    || mainView.usingScaledCopy || mainView.needsRedraw
                    || viewingGallery || (mainView.canvasForBitmap != null)) {
                // Opening the stream creates the file or truncates an existing one before anything
                // is written.
                FileOutputStream fos = new FileOutputStream(jpgPath);

                try {
                    // A copy flag selects the preview. needsRedraw, edited or a canvas alone still
                    // write srcBitmap.
                    bitmap = (mainView.useFinalCopy || mainView.useEditedCopy
                            || mainView.usingCropBitmap || mainView.usingScaledCopy) ? Dimensions.previewBitmap : Dimensions.srcBitmap;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                } finally {
                    // The stream is closed even when compress throws, and the exception then
                    // reaches the outer catch.
                    fos.close();
                }
                // For a gallery save in mode 2, the written bitmap becomes srcBitmap so later
                // views use the saved state.
                if (mode == 2 && GalleryView.isDialogShown) {
                    Dimensions.srcBitmap = bitmap;
                }
            } else {
                // Unedited path. It writes srcBitmap or, when that is null, shows a toast and
                // leaves an empty file.
                FileOutputStream fos = new FileOutputStream(jpgPath);

                bitmap = Dimensions.srcBitmap;
                // With a null bitmap, the thumbnail step below throws and lands in the outer
                // catch.
                if (bitmap != null)
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                else
                    showToast("Error B1: bitmap is null");
                fos.flush();
                fos.close();
            }

            // The thumbnail ratio is 1.5 × thumbWidth / source width. Example: thumbWidth 200 and
            // width 2400 give 0.125, so a 2400x3200 page becomes a 300x400 thumbnail.
            final float thumbRatio = (float) GalleryView.thumbWidth / Dimensions.srcBitmap.getWidth() * 1.5f;
            // filter false scales without bilinear filtering.
            Bitmap scaledSource = Bitmap.createScaledBitmap(bitmap,
                    (int) (bitmap.getWidth() * thumbRatio),
                    (int) (thumbRatio * bitmap.getHeight()), false);
            // Thumbnail write errors are only logged. The page is still registered below with a
            // thumbnail path that may not exist.
            try {
                String temp = !GalleryView.isDialogShown
                        ? GalleryView.newDocPath + String.format(new StringBuilder()
                                .append("th%03d.jpg").toString(),
                                new Object[] { Integer.valueOf(GalleryView.pageCount) })
                        : GalleryView.newDocPath + String.format(new StringBuilder()
                                .append("th%03d.jpg").toString(),
                                new Object[] { Integer.valueOf(GalleryView.currentPageIndex) });

                FileOutputStream fos2 = new FileOutputStream(temp);

                // The thumbnail is written at quality 100, with the same th prefix and index as
                // the page, for example "th004.jpg".
                scaledSource.compress(Bitmap.CompressFormat.JPEG, 100, fos2);
                fos2.flush();
                fos2.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // A new page whose image was not written is not added to the gallery.
            if (!GalleryView.isDialogShown) {
                saveFailed = true;
                return;
            }
        }
        // For a page opened from the gallery, everything from here on runs even when a write
        // above failed.
        if (GalleryView.isDialogShown)
            new EditModeScaleBitmapTask(EditModeView.this).execute();
        // Runs only after jpgPath has been set above, as scanFile requires.
        scanFile();
        if (!GalleryView.isDialogShown) {
            // The new page is appended under index pageCount. This relies on pages.size()
            // equalling pageCount before the add, so the item lands at that index.
            GalleryView.pages.add(new PageItem(
                    GalleryView.pageCount,
                    GalleryView.newDocPath + String.format(new StringBuilder().append("%03d.jpg")
                            .toString(), new Object[] { Integer.valueOf(GalleryView.pageCount) }),
                    GalleryView.newDocPath + String.format(new StringBuilder().append("th%03d.jpg")
                            .toString(), new Object[] { Integer.valueOf(GalleryView.pageCount) })));
            // Read back by pageCount before the count is updated, which is the index the item was
            // just added at.
            GalleryView.pages.get(GalleryView.pageCount)
                    .loadThumbnail(GalleryView.thumbWidth, GalleryView.thumbHeight);
            // pageCount is re-read from the list so the two stay equal for the next new page.
            GalleryView.pageCount = GalleryView.pages.size();
            // With autoOrientation 1, the orientation lock set for capturing is released once the
            // page is saved.
            if (MainScreen.autoOrientation == 1)
                MainScreen.mainActivity
                        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // An existing page keeps its index; its paths are pointed at the rewritten files and
            // its thumbnail is reloaded.
            refreshPageFiles(GalleryView.currentPageIndex);
        }
    }

    /**
     * Clears this class's dirty flags and mainView's copy and redraw flags. hasPreview and
     * canvasForBitmap are left as they are, so exitEditMode and confirmLeaveEditMode can still see
     * them.
     */
    public static void resetAllFlags() {
        edited = false;
        mainView.useFinalCopy = false;
        mainView.useEditedCopy = false;
        mainView.usingCropBitmap = false;
        mainView.usingScaledCopy = false;
        mainView.needsRedraw = false;
        mainView.pendingRefresh = false;
        viewingGallery = false;
    }

    /**
     * Each button's click is dispatched by id. backButton and rotateLeftAltButton have no case
     * here; they react only through the touch listeners set in setButtonTouchListeners.
     */
    @Override
    public void onClick(View v) {
        // Share, shot, save, rotate and filter work only while mainView is shown or a capture is
        // running.
        if (mainView.getVisibility() == View.VISIBLE || MainScreen.captureStarted) {
            switch (v.getId()) {
                case R.id.emSharepage:
                    hideFilterView(true);
                    EditModeView.this.shareImage();
                    break;
                case R.id.emShotBtn:
                    hideFilterView(true);
                    this.takePhoto();
                    break;
                case R.id.emSaveBtn:
                    hideFilterView(true);
                    this.saveCurrentPage();
                    break;
                // The emRotationRightBtn view rotates left and emRotationLeftBtn rotates right,
                // matching the +90 icon on rotateLeftButton.
                case R.id.emRotationRightBtn:
                    hideFilterView(true);
                    this.rotateLeft();
                    break;
                case R.id.emRotationLeftBtn:
                    hideFilterView(true);
                    this.rotateRight();
                    break;
                case R.id.filterBtn:
                    toggleFilterView();
                    break;
            }
        }
        // Gallery and perspective clicks are handled in every state, whatever the first check
        // decided.
        switch (v.getId()) {
            case R.id.emGalleryBtn:
                hideFilterView(true);
                this.openGallery();
                break;

            case R.id.emPerspectiveBtn:
                hideFilterView(true);
                startPerspectiveOrCrop();
                break;
        }
    }

    /**
     * Opens or closes the filter panel. Opening hides the extra buttons and starts an
     * ApplyChangesTask. Closing resets the filters, shows mainView again and hides the panel.
     */
    final void toggleFilterView() {
        // The panel's visibility is the only state used to decide the direction.
        if (filterView.getVisibility() == View.INVISIBLE) {
            hideExtraButtons();
            // The task is kept in loadTask; the filter view itself is not made visible in this
            // method.
            loadTask = new ApplyChangesTask(this);
            loadTask.execute();
        } else {
            // Marking the canvas as not ready means the next draw rebuilds it without the filter
            // preview.
            Dimensions.isCanvasReady = false;
            showExtraButtons();
            FilterView.resetFilters();
            if (mainView.getVisibility() == View.INVISIBLE)
                mainView.setVisibility(View.VISIBLE);
            filterView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When returning to the pager, the edit views are hidden. Otherwise the preview is rebuilt
     * from the original or the edited bitmap, depending on textImage.useFirstBitmap.
     */
    final void leaveTextEditMode() {
        // The default tools and the save icon come back before the views are switched.
        showEditButtons();
        setSaveIcon();
        // Entered from the pager: mainView and the preview are hidden and the pager is shown
        // again.
        if (returnToPager) {
            if (mainView.getVisibility() == View.VISIBLE)
                mainView.setVisibility(View.INVISIBLE);
            if (Dimensions.previewView.getVisibility() == View.VISIBLE)
                Dimensions.previewView.setVisibility(View.INVISIBLE);
            pager.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the preview shows the original or the edited bitmap, scaled by
            // defaultBottomRatio.
            Dimensions.setPreviewBitmap(mainView.textImage.useFirstBitmap ? Dimensions.srcBitmap : Dimensions.previewBitmap,
                    MainScreen.defaultBottomRatio);
        }
        // For a gallery page still in edit view, the shot button shows Back.
        if (mainView.getVisibility() == View.VISIBLE && GalleryView.isDialogShown)
            setBackButtonIcon();
        textEditMode = false;
        mainView.textImage.edited = false;
    }

    /**
     * Labels back as Cancel and hides the nine other buttons. startOcr uses this so only
     * cancelling is offered during recognition.
     */
    private void showCancelState() {
        ((TextView) backButton.findViewById(R.id.textForButton)).setText(R.string.Cancel);
        shotButton.setVisibility(View.INVISIBLE);
        saveButton.setVisibility(View.INVISIBLE);
        perspectiveButton.setVisibility(View.INVISIBLE);
        rotateLeftButton.setVisibility(View.INVISIBLE);
        rotateRightButton.setVisibility(View.INVISIBLE);
        galleryButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
        filterButton.setVisibility(View.INVISIBLE);
        rotateLeftAltButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the Back label and makes all nine other buttons visible again, whatever their state
     * before showCancelState.
     */
    final void hideCancelState() {
        ((TextView) backButton.findViewById(R.id.textForButton)).setText(R.string.iconBack);
        shotButton.setVisibility(View.VISIBLE);
        saveButton.setVisibility(View.VISIBLE);
        perspectiveButton.setVisibility(View.VISIBLE);
        rotateLeftButton.setVisibility(View.VISIBLE);
        rotateRightButton.setVisibility(View.VISIBLE);
        galleryButton.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        filterButton.setVisibility(View.VISIBLE);
        rotateLeftAltButton.setVisibility(View.VISIBLE);
    }

    /**
     * Opens a name dialog for the current saveFormat. The proposal comes from
     * ExportJob.uniqueFileName with the stored base name, a default and the extension. OK goes to
     * SaveNameClickListener with the input field.
     */
    private void showRenameDialog() {
        String proposedName = null;
        View renameView = LayoutInflater.from(this.getContext()).inflate(R.layout.renamedocumentform, null);
        AlertDialog.Builder renameDialog = new AlertDialog.Builder(this.getContext());
        renameDialog.setTitle(R.string.renameDocumentFormName);
        renameDialog.setView(renameView);
        EditText input = (EditText) renameView.findViewById(R.id.newDocumentName);

        // A null saveFormat makes this switch throw NullPointerException, so a name setter must
        // set the format first.
        switch (saveFormat) {
            case SAVE_PDF:
                proposedName = ExportJob.uniqueFileName(pdfDocName, "New Page", "pdf");
                break;
            case SAVE_JPG:
                proposedName = ExportJob.uniqueFileName(imageName, "New Image", "jpg");
                break;
            case SAVE_TXT:
                proposedName = ExportJob.uniqueFileName(textName, "New Text", "txt");
                break;
            default:
                break;
        }
        // For a format outside the three cases, proposedName is null and the field shows empty
        // text.
        input.setText(proposedName);
        // The listener receives the EditText itself so it can read the name as the user left it.
        renameDialog.setPositiveButton(R.string.Ok, new SaveNameClickListener(this, input));
        renameDialog.setNegativeButton(R.string.Cancel, new CancelDialogClickListener(this));
        renameDialog.show();
    }

    /**
     * Turns the button back into Back only when none of the dirty flags, hasPreview or gallery
     * viewing are set.
     */
    final void restoreBackButtonIfClean() {
        if (!edited && !mainView.useFinalCopy && !mainView.useEditedCopy && !mainView.usingCropBitmap
                && !mainView.usingScaledCopy && !mainView.needsRedraw && !mainView.hasPreview && !viewingGallery) {
            setBackButton();
        }
    }

    /**
     * The same method both leaves and enters editing. With mainView shown it leaves, asking first
     * when anything is unsaved. With mainView hidden it starts a reload of the page into the
     * editor.
     */
    final void exitEditMode() {
        if (mainView.getVisibility() == View.VISIBLE) {
            if (!loadingDialog.isShowing()) {
                // Any dirty flag or an existing preview leads to the discard confirmation instead
                // of leaving directly.
                if (edited
                        || mainView.useFinalCopy
                        || mainView.useEditedCopy
                        || mainView.usingCropBitmap
                        || mainView.usingScaledCopy
                        || mainView.needsRedraw
                        || mainView.hasPreview
                        || viewingGallery) {
                    AlertDialog.Builder exitDialog = new AlertDialog.Builder(
                            getContext());
                    exitDialog.setMessage(R.string.messageExitNoSave);
                    exitDialog.setPositiveButton(R.string.Yes, new EditModeResetListener(this));
                    exitDialog.setNegativeButton(R.string.No, new EditModeNoopClickListener(this));
                    exitDialog.show();

                } else {
                    // Clean exit: back to the pager with the counter shown and the preview and
                    // thumbnail references dropped.
                    setEditButtonIcon();
                    updatePageNumber();

                    if (Dimensions.previewView.getVisibility() == View.VISIBLE)
                        Dimensions.previewView.setVisibility(View.INVISIBLE);
                    if (pager.getVisibility() == View.INVISIBLE)
                        pager.setVisibility(View.VISIBLE);
                    if (Dimensions.previewBitmap != null)
                        Dimensions.previewBitmap = null;
                    if (Dimensions.thumbBitmap != null)
                        Dimensions.thumbBitmap = null;
                    // The source is replaced by a copy scaled with defaultBottomRatio for pager
                    // display.
                    Dimensions.srcBitmap = Dimensions.scaleBitmap(Dimensions.srcBitmap, MainScreen.defaultBottomRatio);
                    // The page fragment is told to redraw the original, which also turns pager
                    // swiping back on.
                    refreshCurrentFragment();
                    // Cleared so the next entry initialises mainView again.
                    mainView.isInitialized = false;
                }
            }
        } else {
            // Entering edit: the perspective button is shown, loading is flagged and a spinner
            // appears before the reload starts.
            showPerspectiveButton();
            isLoading = true;
            loadingDialog.setMessage(getContext().getString(R.string.progressDialogLoading));
            loadingDialog.show();

            resetBrightness();
            // Argument 1 marks an edit reload; startOcr passes 0 for a reload before OCR.
            new ReloadImageTask(EditModeView.this).execute(1);
        }
    }

    /**
     * Resets all brightness controls and hides the page counter.
     */
    private void resetBrightness() {
        BrightnessView.resetAll();
        // resetAll runs a second time when the values are still not the defaults after the first
        // call.
        if (!BrightnessView.isDefault())
            BrightnessView.resetAll();

        if (pageNumberText.getVisibility() == View.VISIBLE)
            pageNumberText.setVisibility(View.INVISIBLE);
    }

    /**
     * Back handling in fixed priority: frozen freehand layer first, then the case with no sub-mode
     * open, then size, rotate, colour and filter.
     */
    public void handleBackPress(boolean isOpenDialog) {
        // Frozen is set by showApplyMode, so in apply mode back discards the freehand layer before
        // anything else.
        if (EditTextImage.frozen) {
            mainView.textImage.discardFreehand();
        } else if (!sizeEditing && !rotateEditing && !colorEditing && !filterEditing) {
            // With no sub-mode open, an isOpenDialog of false starts LoadImageTask; true asks
            // through confirmExit.
            if (!isOpenDialog) {
                LoadImageTask image1 = new LoadImageTask(
                        EditModeView.this);
                image1.execute();
            } else
                confirmExit();
        } else if (sizeEditing) {
            mainView.textImage.discardText();
        } else if (rotateEditing) {
            exitRotateMode();
            mainView.invalidate();
        } else if (colorEditing) {
            mainView.textImage.undoRedStroke();
        } else if (filterEditing) {
            mainView.textImage.undoWhiteStroke();
        }
    }

    /**
     * Starts perspective correction or cropping on a worker thread and returns true only when the
     * thread was started.
     */
    public boolean startPerspectiveOrCrop() {
        boolean startedProcess = false;

        // An invalid selection outline shows a toast and starts nothing.
        if (!Dimensions.isLoopValid) {
            showToast(getContext().getString(R.string.messageImageConvWithBadLoop));
        } else if (canStartOcr) {
            // Cleared before the thread starts, so a repeated tap cannot start a second run.
            canStartOcr = false;
            // editMode 1 shows the perspective message and 0 the cutting message. Other values
            // start the thread with no spinner.
            if (Dimensions.editMode == 1) {
                loadingDialog.setMessage(getContext().getString(R.string.progressDialogPerspectiveCorrection));
                loadingDialog.show();
            } else if (Dimensions.editMode == 0) {
                loadingDialog.setMessage(getContext().getString(R.string.progressDialogCutting));
                loadingDialog.show();
            }

            // ocrRunnable runs off the UI thread, so it must not touch views directly.
            new Thread(ocrRunnable).start();
            startedProcess = true;
        }
        // False when the outline is invalid or a run is already blocked by canStartOcr.
        return startedProcess;
    }

    /**
     * Sets processing and mainView.isBusy before choosing a path. If the gallery dialog is open
     * with mainView hidden, the image is reloaded first (ReloadImageTask with 0); either way
     * PreparePreviewTask then picks the bitmap and starts OcrTask. processing is then cleared
     * straight away.
     */
    public void startOcr() {
        showCancelState();
        ocrStartTime = System.currentTimeMillis();
        // Without ads allowed, the title adds a second line with the credits label and the
        // remaining count, for example the language, a newline, then the label and 5.
        if (!MainScreen.adsAllowed) {
            ocrProgressDialog.setTitle(MainScreen.ocrLanguageName
                    + "\n"
                    + getContext().getString(R.string.OCRCreditsLeft)
                    + " "
                    + Integer.toString(MainScreen.ocrCredits));
        } else {
            ocrProgressDialog.setTitle(MainScreen.ocrLanguageName);
        }
        ocrProgressDialog.show();
        // The dialog is shown before the work starts so progress can be reported at once.
        ocrStarted = false;
        processing = true;
        mainView.isBusy = true;
        // A gallery page not yet opened for editing is loaded first.
        if (GalleryView.isDialogShown && mainView.getVisibility() == View.INVISIBLE) {
            mainView.isInitialized = true;
            resetBrightness();
            new ReloadImageTask(EditModeView.this).execute(0);
            // processing is cleared straight after starting the reload, so resetAfterLoad may
            // restore the pager once that load ends.
            processing = false;
        } else {
            new PreparePreviewTask(this).execute();
        }
    }

    /**
     * Hides the same six tools that showToolButtons shows; save and back are not touched.
     */
    public static void hideToolButtons() {
        shotButton.setVisibility(View.INVISIBLE);
        perspectiveButton.setVisibility(View.INVISIBLE);
        galleryButton.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
        filterButton.setVisibility(View.INVISIBLE);
        rotateRightButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Leaves the edit screen for the gallery, hiding the main view, counter, this view and the
     * pager. For a gallery page it also drops the cached fragments around the current page so the
     * pager rebuilds them.
     */
    public void openGallery() {
        hideMainView();
        MainScreen.galleryView.setVisibility(View.VISIBLE);
        pageNumberText.setVisibility(View.INVISIBLE);
        EditModeView.this.setVisibility(View.INVISIBLE);
        if (pager.getVisibility() == View.VISIBLE)
            pager.setVisibility(View.INVISIBLE);
        if (mainView.getVisibility() == View.VISIBLE)
            mainView.setVisibility(View.INVISIBLE);

        // edited is cleared and viewingGallery set, so later saves treat the page as one to
        // rewrite from the gallery.
        edited = false;
        viewingGallery = true;

        // Only a gallery page has page fragments in the pager to drop.
        if (GalleryView.isDialogShown) {
            // Each removal happens both in a fragment transaction and through the adapter's
            // destroyItem.
            FragmentTransaction trans = MainScreen.fragmentManager.beginTransaction();
            trans.remove((Fragment) CachedFragmentPagerAdapter.instantiatedFragments.get(GalleryView.currentPageIndex));
            pagerAdapter.destroyItem(pager, GalleryView.currentPageIndex, CachedFragmentPagerAdapter.instantiatedFragments.get(GalleryView.currentPageIndex));
            // On the last page the neighbour is currentPageIndex - 1, which exists only when there is
            // more than one page. Hence the size check.
            if (GalleryView.currentPageIndex == GalleryView.pages.size() - 1) {
                if (GalleryView.pages.size() > 1) {
                    trans.remove((Fragment) CachedFragmentPagerAdapter.instantiatedFragments.get(GalleryView.currentPageIndex - 1));
                    pagerAdapter.destroyItem(pager, GalleryView.currentPageIndex - 1, CachedFragmentPagerAdapter.instantiatedFragments.get(GalleryView.currentPageIndex - 1));
                }
            } else if (GalleryView.currentPageIndex == 0 && GalleryView.pages.size() > 1) {
                // On the first page of several, the next page's fragment at index 1 is dropped as
                // well. A middle page drops only its own fragment.
                trans.remove((Fragment) CachedFragmentPagerAdapter.instantiatedFragments.get(GalleryView.currentPageIndex + 1));
                pagerAdapter.destroyItem(pager, GalleryView.currentPageIndex + 1, CachedFragmentPagerAdapter.instantiatedFragments.get(GalleryView.currentPageIndex + 1));
            }

            // The removals are committed before the adapter is reset, so the pager asks for new
            // fragments.
            trans.commit();
            // Setting the same adapter again makes the pager request its pages afresh.
            pager.setAdapter(pagerAdapter);
        }
    }

    /**
     * Resets the shared drawing view's state before hiding it.
     */
    public void hideMainView() {
        MainScreen.dimensionsView.resetState();
        MainScreen.dimensionsView.setVisibility(View.INVISIBLE);
    }

    /**
     * Points a page at its JPEG and thumbnail by index and reloads the thumbnail. Example: pageNum
     * 3 gives "003.jpg" and "th003.jpg" in newDocPath.
     */
    public void refreshPageFiles(int pageNum) {
        GalleryView.pages.get(pageNum).setPath(
                GalleryView.newDocPath + String.format(new StringBuilder("%03d.jpg").toString(), Integer.valueOf(pageNum)));
        GalleryView.pages.get(pageNum).setThumbPath(
                GalleryView.newDocPath + String.format(new StringBuilder("th%03d.jpg").toString(), Integer.valueOf(pageNum)));
        GalleryView.pages.get(pageNum).loadThumbnail(GalleryView.thumbWidth, GalleryView.thumbHeight);
    }

    /**
     * Replaces the current children with the portrait layout, whatever screenOrientation holds.
     * Unlike initLayout it also binds the main image view into MainScreen and
     * Dimensions.previewView, and it installs a different page listener and handler.
     */
    public void initPortraitLayout(Context c) {
        LayoutInflater inflater = LayoutInflater.from(c);
        View vgPager = inflater.inflate(R.layout.editmodelayoutportrait, null, false);
        // The old tree is removed first, so the static fields below point only at views in the new
        // layout.
        removeAllViews();
        addView(vgPager);

        DisplayMetrics temp = getContext().getResources().getDisplayMetrics();
        mainView = (Dimensions) findViewById(R.id.emdmsviewMain);
        mainView.textImage.editText = (EditText) findViewById(R.id.textEditArea);
        mainView.textImage.editText.setCursorVisible(true);

        leftImage = (ImageView) findViewById(R.id.emIVLeft);
        rightImage = (ImageView) findViewById(R.id.emIVRight);
        helpView = (CorrectionRegimeHelpView) findViewById(R.id.correctionscreenhelpview);
        helpView.setVisibility(View.INVISIBLE);

        // -1 is MATCH_PARENT. These defaults are replaced in both branches below.
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.8f), -1);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.08f), -1);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.08f), -1);
        // Strip height is 7% of the longer side: 1920 gives 134 px. The help panel is 90% of the
        // shorter side by 80% of the longer.
        if (temp.widthPixels > temp.heightPixels) {
            leftParams = new RelativeLayout.LayoutParams(-1, (int) (temp.widthPixels * 0.07f));
            rightParams = new RelativeLayout.LayoutParams(-1, (int) (temp.widthPixels * 0.07f));
            bottomParams = new RelativeLayout.LayoutParams((int) (temp.heightPixels * 0.9f), (int) (temp.widthPixels * 0.8f));
        } else {
            leftParams = new RelativeLayout.LayoutParams(-1, (int) (temp.heightPixels * 0.07f));
            rightParams = new RelativeLayout.LayoutParams(-1, (int) (temp.heightPixels * 0.07f));
            bottomParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.9f), (int) (temp.heightPixels * 0.8f));
        }
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        helpView.setLayoutParams(bottomParams);

        ((TextView) (helpView.findViewById(R.id.helpscreentext1))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (GalleryView.screenSize * 0.8f * GalleryView.helpTextScale));
        ((TextView) (helpView.findViewById(R.id.helpscreentext2))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (GalleryView.screenSize * 0.8f * GalleryView.helpTextScale));
        ((TextView) (helpView.findViewById(R.id.helpscreentext3))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (GalleryView.screenSize * 0.8f * GalleryView.helpTextScale));
        ((TextView) (helpView.findViewById(R.id.helpscreentext4))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (GalleryView.screenSize * 0.8f * GalleryView.helpTextScale));

        leftImage.setLayoutParams(leftParams);
        rightImage.setLayoutParams(rightParams);

        shotButton = (EditModeButtonView) (findViewById(R.id.emShotBtn));
        shotButton.setOnClickListener(this);
        saveButton = (EditModeButtonView) (findViewById(R.id.emSaveBtn));
        saveButton.setOnClickListener(this);
        perspectiveButton = (EditModeButtonView) (findViewById(R.id.emPerspectiveBtn));
        perspectiveButton.setOnClickListener(this);
        rotateLeftButton = (EditModeButtonView) (findViewById(R.id.emRotationLeftBtn));
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = (EditModeButtonView) (findViewById(R.id.emRotationRightBtn));
        rotateRightButton.setOnClickListener(this);
        rotateLeftAltButton = (EditModeButtonView) findViewById(R.id.emRotationLeftBtnNew);
        rotateLeftAltButton.setOnClickListener(this);

        backButton = (EditModeButtonView) (findViewById(R.id.emCancelAllBtn));
        backButton.setOnClickListener(this);
        galleryButton = (EditModeButtonView) (findViewById(R.id.emGalleryBtn));
        galleryButton.setOnClickListener(this);
        shareButton = (EditModeButtonView) (findViewById(R.id.emSharepage));
        shareButton.setOnClickListener(this);

        pageNumberText = (TextView) (findViewById(R.id.emGalleryPageNumber));
        pageNumberText.getBackground().setAlpha(-160);
        pageNumberText.setVisibility(View.INVISIBLE);

        filterButton = (EditModeButtonView) (findViewById(R.id.filterBtn));
        filterButton.setOnClickListener(this);
        filterView = (FilterView) (findViewById(R.id.filterview));
        filterView.setVisibility(View.INVISIBLE);
        // In portrait the filter scroll view always takes the bottom strip parameters.
        findViewById(R.id.filtersScrollView).setLayoutParams(rightParams);

        // The preview ImageView becomes the shared Dimensions.previewView, and mainView becomes
        // MainScreen.dimensionsView, which starts hidden.
        MainScreen.emImageView = ((ImageView) findViewById(R.id.emImageViewMain));
        MainScreen.emImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        MainScreen.emImageView.setVisibility(View.VISIBLE);
        MainScreen.dimensionsView = mainView;
        Dimensions.previewView = MainScreen.emImageView;
        MainScreen.dimensionsView.setVisibility(View.INVISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.INVISIBLE);
        ocrProgressDialog = new RecognizeProgressDialog(EditModeView.this, getContext());
        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        extractDialog = new ProgressDialog(getContext());
        extractDialog.setMessage("Extracting text...");
        extractDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        pager = (CustomViewPager) vgPager.findViewById(R.id.slider);
        tabStrip = (PagerTabStrip) vgPager.findViewById(R.id.pagerTabStrip);
        tabStrip.setTextColor(Dimensions.accentColor);

        pagerAdapter = new GalleryPagerAdapter(MainScreen.fragmentManager);

        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(GalleryView.pageCount);
        // An EditModePageListener bound to this view receives the page changes.
        pager.setOnPageChangeListener(new EditModePageListener(this));

        selfRef = this;
        // An EditModeMessageHandler2 replaces the handler installed by initLayout.
        uiHandler = new EditModeMessageHandler2(this);

        ((ImageView) shotButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.photo);
        ((ImageView) saveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.apply);
        ((ImageView) perspectiveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.perspective);
        ((ImageView) rotateLeftButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.p90);
        ((ImageView) rotateLeftAltButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.m90);
        ((ImageView) rotateRightButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.additional);
        ((ImageView) galleryButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.ocralt);
        ((ImageView) shareButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.share);
        ((ImageView) filterButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.imageoptions);
        ((ImageView) backButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.back);

        ((TextView) shotButton.findViewById(R.id.textForButton)).setText(R.string.iconCapture);
        ((TextView) saveButton.findViewById(R.id.textForButton)).setText(R.string.iconSave);
        ((TextView) perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconCrop);
        ((TextView) rotateLeftButton.findViewById(R.id.textForButton)).setText(R.string.iconRotatePlus);
        ((TextView) rotateRightButton.findViewById(R.id.textForButton)).setText(R.string.iconEditText);
        ((TextView) galleryButton.findViewById(R.id.textForButton)).setText(MainScreen.ocrLanguageName);
        ((TextView) shareButton.findViewById(R.id.textForButton)).setText(R.string.iconShare);
        ((TextView) filterButton.findViewById(R.id.textForButton)).setText(R.string.iconFilters);
        ((TextView) rotateLeftAltButton.findViewById(R.id.textForButton)).setText(R.string.iconRotatePlus);
        ((TextView) backButton.findViewById(R.id.textForButton)).setText(R.string.iconBack);

        // Label sizes are applied only when screenOrientation is 1, using the same rule as
        // initLayout: 7% of the longer side × edgeThreshold × 0.8.
        if (MainScreen.screenOrientation == 1) {
            if (temp.widthPixels > temp.heightPixels) {
                textSize = (int) (0.07f * temp.widthPixels);
            } else
                textSize = (int) (0.07f * temp.heightPixels);
            textSize *= (MainScreen.edgeThreshold * 0.8f);

            ((TextView) shotButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) saveButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) perspectiveButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) rotateLeftButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) rotateLeftAltButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) rotateRightButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) galleryButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) shareButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) filterButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) backButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        if (Build.VERSION.SDK_INT < 11) {
            findViewById(R.id.emHL1).getBackground().setAlpha(-160);
            findViewById(R.id.emHL2).getBackground().setAlpha(-160);
            findViewById(R.id.emHL3).getBackground().setAlpha(-160);
            findViewById(R.id.emHL4).getBackground().setAlpha(-160);
            findViewById(R.id.emHL5).getBackground().setAlpha(-160);
            findViewById(R.id.emHL6).getBackground().setAlpha(-160);
        }

        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inPurgeable = true;
        decodeOptions.inScaled = true;

        setButtonTouchListeners();
    }

    /**
     * Replaces the current children with the landscape layout and rebinds every static field,
     * including the main image view, like initPortraitLayout. It installs its own page listener
     * and handler classes.
     */
    void initLandscapeLayout(Context c) {
        LayoutInflater inflater = LayoutInflater.from(c);
        View vgPager = inflater.inflate(R.layout.editmodelayout, null, false);
        removeAllViews();
        addView(vgPager);

        DisplayMetrics temp = getContext().getResources().getDisplayMetrics();
        mainView = (Dimensions) findViewById(R.id.emdmsviewMain);
        mainView.textImage.editText = (EditText) findViewById(R.id.textEditArea);
        mainView.textImage.editText.setCursorVisible(true);

        leftImage = (ImageView) findViewById(R.id.emIVLeft);
        rightImage = (ImageView) findViewById(R.id.emIVRight);
        helpView = (CorrectionRegimeHelpView) findViewById(R.id.correctionscreenhelpview);
        helpView.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.8f), RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams leftParams;
        RelativeLayout.LayoutParams rightParams;
        // Side bars are 8% of the longer side wide, and the help panel is 80% of the longer by 90%
        // of the shorter, whichever way the metrics report the axes.
        if (temp.widthPixels > temp.heightPixels) {
            leftParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.08f), RelativeLayout.LayoutParams.MATCH_PARENT);
            rightParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.08f), RelativeLayout.LayoutParams.MATCH_PARENT);
            bottomParams = new RelativeLayout.LayoutParams((int) (temp.widthPixels * 0.8f), (int) (0.9f * temp.heightPixels));
        } else {
            leftParams = new RelativeLayout.LayoutParams((int) (temp.heightPixels * 0.08f), RelativeLayout.LayoutParams.MATCH_PARENT);
            rightParams = new RelativeLayout.LayoutParams((int) (temp.heightPixels * 0.08f), RelativeLayout.LayoutParams.MATCH_PARENT);
            bottomParams = new RelativeLayout.LayoutParams((int) (temp.heightPixels * 0.8f), (int) (0.9f * temp.widthPixels));
        }
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bottomParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        helpView.setLayoutParams(bottomParams);

        ((TextView) (helpView.findViewById(R.id.helpscreentext1))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (GalleryView.screenSize * 0.8f * GalleryView.helpTextScale));
        ((TextView) (helpView.findViewById(R.id.helpscreentext2))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (GalleryView.screenSize * 0.8f * GalleryView.helpTextScale));
        ((TextView) (helpView.findViewById(R.id.helpscreentext3))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (GalleryView.screenSize * 0.8f * GalleryView.helpTextScale));
        ((TextView) (helpView.findViewById(R.id.helpscreentext4))).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (GalleryView.screenSize * 0.8f * GalleryView.helpTextScale));

        leftImage.setLayoutParams(leftParams);
        rightImage.setLayoutParams(rightParams);

        shotButton = (EditModeButtonView) (findViewById(R.id.emShotBtn));
        shotButton.setOnClickListener(this);
        saveButton = (EditModeButtonView) (findViewById(R.id.emSaveBtn));
        saveButton.setOnClickListener(this);
        perspectiveButton = (EditModeButtonView) (findViewById(R.id.emPerspectiveBtn));
        perspectiveButton.setOnClickListener(this);
        rotateLeftButton = (EditModeButtonView) (findViewById(R.id.emRotationLeftBtn));
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = (EditModeButtonView) (findViewById(R.id.emRotationRightBtn));
        rotateRightButton.setOnClickListener(this);
        galleryButton = (EditModeButtonView) (findViewById(R.id.emGalleryBtn));
        galleryButton.setOnClickListener(this);
        shareButton = (EditModeButtonView) (findViewById(R.id.emSharepage));
        shareButton.setOnClickListener(this);

        pageNumberText = (TextView) (findViewById(R.id.emGalleryPageNumber));
        pageNumberText.getBackground().setAlpha(-160);
        pageNumberText.setVisibility(View.INVISIBLE);

        filterButton = (EditModeButtonView) (findViewById(R.id.filterBtn));
        filterButton.setOnClickListener(this);
        filterView = (FilterView) (findViewById(R.id.filterview));
        filterView.setVisibility(View.INVISIBLE);

        rotateLeftAltButton = (EditModeButtonView) findViewById(R.id.emRotationLeftBtnNew);
        rotateLeftAltButton.setOnClickListener(this);
        backButton = (EditModeButtonView) (findViewById(R.id.emCancelAllBtn));
        backButton.setOnClickListener(this);

        MainScreen.emImageView = ((ImageView) findViewById(R.id.emImageViewMain));
        MainScreen.emImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        MainScreen.emImageView.setVisibility(View.VISIBLE);
        MainScreen.dimensionsView = mainView;
        Dimensions.previewView = MainScreen.emImageView;
        MainScreen.dimensionsView.setVisibility(View.INVISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        progressBar.setVisibility(View.INVISIBLE);
        ocrProgressDialog = new RecognizeProgressDialog(EditModeView.this, getContext());
        loadingDialog = new ProgressDialog(getContext());
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        extractDialog = new ProgressDialog(getContext());
        extractDialog.setMessage("Extracting text...");
        extractDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        pager = (CustomViewPager) vgPager.findViewById(R.id.slider);
        tabStrip = (PagerTabStrip) vgPager.findViewById(R.id.pagerTabStrip);
        tabStrip.setTextColor(Dimensions.accentColor);

        pagerAdapter = new GalleryPagerAdapter(MainScreen.fragmentManager);

        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(GalleryView.pageCount);
        // An EditPageChangeListener bound to this view receives the page changes.
        pager.setOnPageChangeListener(new EditPageChangeListener(this));

        selfRef = this;
        uiHandler = new EditModeMessageHandlerCopy(this);

        ((ImageView) shotButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.photo);
        ((ImageView) saveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.apply);
        ((ImageView) perspectiveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.perspective);
        ((ImageView) rotateLeftButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.p90);
        ((ImageView) rotateRightButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.additional);

        ((ImageView) galleryButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.ocralt);
        ((ImageView) shareButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.share);
        ((ImageView) filterButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.imageoptions);
        ((ImageView) rotateLeftAltButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.m90);
        ((ImageView) backButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.back);

        ((TextView) shotButton.findViewById(R.id.textForButton)).setText(R.string.iconCapture);
        ((TextView) saveButton.findViewById(R.id.textForButton)).setText(R.string.iconSave);
        ((TextView) perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconCrop);
        ((TextView) rotateLeftButton.findViewById(R.id.textForButton)).setText(R.string.iconRotatePlus);
        ((TextView) rotateRightButton.findViewById(R.id.textForButton)).setText(R.string.iconEditText);
        ((TextView) galleryButton.findViewById(R.id.textForButton)).setText(MainScreen.ocrLanguageName);
        ((TextView) shareButton.findViewById(R.id.textForButton)).setText(R.string.iconShare);
        ((TextView) filterButton.findViewById(R.id.textForButton)).setText(R.string.iconFilters);
        ((TextView) rotateLeftAltButton.findViewById(R.id.textForButton)).setText(R.string.iconRotatePlus);
        ((TextView) backButton.findViewById(R.id.textForButton)).setText(R.string.iconBack);

        // Here textSize is stored as well: 8% of the longer side, then divided by 5. Example: 1920
        // gives 153, then 30 px, applied to all ten buttons.
        if (MainScreen.screenOrientation == 0) {
            if (temp.widthPixels > temp.heightPixels) {
                textSize = (int) (0.08f * temp.widthPixels);
            } else
                textSize = (int) (0.08f * temp.heightPixels);

            // Integer division drops the remainder, so 153 / 5 gives 30.
            textSize /= 5;
            ((TextView) shotButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) saveButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) perspectiveButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) rotateLeftButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) rotateRightButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) galleryButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) shareButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) filterButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) rotateLeftAltButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            ((TextView) backButton.findViewById(R.id.textForButton)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        if (Build.VERSION.SDK_INT < 11) {
            findViewById(R.id.emHL1).getBackground().setAlpha(-160);
            findViewById(R.id.emHL2).getBackground().setAlpha(-160);
            findViewById(R.id.emHL3).getBackground().setAlpha(-160);
            findViewById(R.id.emHL4).getBackground().setAlpha(-160);
            findViewById(R.id.emHL5).getBackground().setAlpha(-160);
            findViewById(R.id.emHL6).getBackground().setAlpha(-160);
        }

        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        decodeOptions.inPurgeable = true;
        decodeOptions.inScaled = true;

        setButtonTouchListeners();
    }

    /**
     * Touch listeners go on each button's inner view from getView(). They are separate from the
     * click listener on the button itself and each receives this view.
     */
    private void setButtonTouchListeners() {
        // Each button has its own listener class. The rotate and back buttons receive the
        // text-tool listeners, matching the labels set in setSizeModeIcons.
        shotButton.getView().setOnTouchListener(new EditModeTouchListener2(this));
        saveButton.getView().setOnTouchListener(new EditModeTouchListener3(this));
        filterButton.getView().setOnTouchListener(new EditModeTouchListener(this));

        perspectiveButton.getView().setOnTouchListener(new EditModeActionTouchListener(this));
        galleryButton.getView().setOnTouchListener(new OcrTouchListener(this));
        shareButton.getView().setOnTouchListener(new SharePdfTouchListener(this));

        rotateLeftButton.getView().setOnTouchListener(new EditActionTouchListener(this));
        rotateLeftAltButton.getView().setOnTouchListener(new EditConfirmTouchListener(this));
        rotateRightButton.getView().setOnTouchListener(new ToolbarTouchListener(this));
        backButton.getView().setOnTouchListener(new MainTouchListener(this));
    }

    /**
     * Ends a rotation session: isRendering is cleared so the next prepareTransform recaptures the
     * scales, then the angle and scales are reset and the tools shown.
     */
    public void reloadPage() {
        setSaveIcon();

        // Cleared before resetTransform, which needs the scales from the prepareTransform call
        // that set this flag.
        mainView.isRendering = false;
        resetTransform();

        EditModeView.showToolButtons();
        mainView.invalidate();
    }

    /**
     * Registers jpgPath, so it must run after savePage or the pager's save has set the path of the page it wrote.
     */
    public void scanFile() {
        // A new scanner connection is made for each call. The notifier is given the connection so
        // it can act once the connection is made.
        MediaScanNotifier msn = new MediaScanNotifier(jpgPath);
        MediaScannerConnection conn = new MediaScannerConnection(getContext(), msn);
        msn.setConnection(conn);
        // connect() returns at once; the scan continues through the notifier's callbacks.
        conn.connect();
    }

    /**
     * Closes the open sub-editor in the same order as handleBackPress. With none open it returns
     * true. Rotate mode always returns false after leaving it, and the other modes return what the
     * text layer's call returns.
     */
    public boolean tryCloseEditors() {
        boolean result = true;
        if (EditTextImage.frozen)
            result = mainView.textImage.discardFreehand();
        else if (sizeEditing || rotateEditing || colorEditing || filterEditing) {
            // Only the first set flag is handled, so the size editor wins when several flags are
            // set.
            if (sizeEditing) {
                result = mainView.textImage.discardText();
            } else if (rotateEditing) {
                // Leaving rotate mode redraws mainView so the restored tools match the picture.
                exitRotateMode();
                result = false;
                mainView.invalidate();
            } else if (colorEditing) {
                result = mainView.textImage.undoRedStroke();
            } else if (filterEditing) {
                result = mainView.textImage.undoWhiteStroke();
            }
        }
        return result;
    }

    /**
     * Asks whether to leave without saving. Yes goes to ConfirmTaskClickListener and No to
     * ExitDialogClickListener.
     */
    public void showExitDialog() {
        AlertDialog.Builder exitDialog = new AlertDialog.Builder(getContext());
        exitDialog.setMessage(R.string.messageExitNoSave);
        exitDialog.setPositiveButton(R.string.Yes, new ConfirmTaskClickListener(this));
        exitDialog.setNegativeButton(R.string.No, new ExitDialogClickListener(this));
        exitDialog.show();
    }

    /**
     * Asks only when the text layer has edits; otherwise EditModeLoadTask starts at once.
     */
    public void confirmExit() {
        if (mainView.textImage.edited)
            showExitDialog();
        else
            new EditModeLoadTask(EditModeView.this).execute();
    }

    /**
     * Leaves for the gallery directly only when nothing is dirty, no canvas exists and no capture
     * is running; otherwise it asks first.
     */
    public void confirmLeaveEditMode() {
        if (!edited && !mainView.useFinalCopy && !mainView.useEditedCopy && !mainView.usingCropBitmap
                && !mainView.usingScaledCopy && !mainView.needsRedraw && !viewingGallery
                && mainView.canvasForBitmap == null && !MainScreen.captureStarted) {
            // The grid adapter is refreshed only for gallery pages, whose fragments openGallery
            // just removed.
            openGallery();
            if (GalleryView.isDialogShown)
                GalleryView.gridAdapter.notifyDataSetChanged();
            // With no pages left, the hello screen is shown and pendingGalleryHide is flagged.
            if (GalleryView.helloScreenView.getVisibility() == View.INVISIBLE && GalleryView.pageCount == 0) {
                GalleryView.helloScreenView.setVisibility(View.VISIBLE);
                MainScreen.pendingGalleryHide = true;
            }
        } else {
            AlertDialog.Builder exitDialog = new AlertDialog.Builder(getContext());
            exitDialog.setMessage(R.string.messageExitNoSave);
            exitDialog.setPositiveButton(R.string.Yes, new RefreshGalleryClickListener(this));
            exitDialog.setNegativeButton(R.string.No, new EditDialogNoOpClickListener(this));
            exitDialog.show();
        }
    }

    /**
     * Asks whether to cancel OCR. The dialog is kept in cancelOcrDialog so other code can dismiss
     * it.
     */
    public void showCancelOcrDialog() {
        AlertDialog.Builder optionsDialog = new AlertDialog.Builder(this.getContext());

        optionsDialog.setTitle(getContext().getString(R.string.messageCancelOCRtitle));
        optionsDialog.setMessage(getContext().getString(R.string.messageCancelOCRmessage));
        optionsDialog.setPositiveButton(getContext().getString(R.string.Yes), new EditModeCancelListener(this));
        optionsDialog.setNegativeButton(getContext().getString(R.string.No), new EditModeDismissListener(this));

        // create() is used instead of show() on the builder so the AlertDialog instance can be
        // kept.
        cancelOcrDialog = optionsDialog.create();
        cancelOcrDialog.show();
    }

    /**
     * Shows how many minutes remain before OCR can be used again, counted from startTime.
     */
    public void showOcrLimitDialog(long startTime) {
        AlertDialog.Builder limitDialog = new AlertDialog.Builder(getContext());
        limitDialog.setTitle(getContext().getString(R.string.OCRUpgradeToPro));
        // The cast applies to the remaining milliseconds before the integer division, then 1 is
        // added. Example: timeoutMillis 600000 and 150000 elapsed give 450000 / 60000 = 7, shown
        // as 8.
        limitDialog.setMessage(getContext().getString(R.string.OCRYouHaveUsedAllPleaseWait)
                + " "
                + Integer.toString((int) (MainScreen.timeoutMillis - (System.currentTimeMillis() - startTime)) / 60000 + 1)
                + " "
                + getContext().getString(R.string.OCRYouHaveUsedAllMinutes));
        limitDialog.setPositiveButton(getContext().getString(R.string.OCRUpgrade), new OcrUpgradeListener(this));
        limitDialog.setNegativeButton(getContext().getString(R.string.OCRCancel), new CloseDialogClickListener(this));
        limitDialog.show();
    }

    /**
     * Makes the current page fragment redraw the original, unzoomed, with a fresh layout. The
     * fragment is looked up by currentPageIndex, so it must already exist in drawingFragments.
     */
    public void refreshCurrentFragment() {
        forDrawingImageInFragment fragment = (forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(
                GalleryView.currentPageIndex);
        fragment.showingOriginal = true;
        fragment.layoutDone = false;
        fragment.zoomed = false;
        fragment.invalidate();
        // Turns swiping back on after applyPendingFilter turned it off.
        CustomViewPager.swipeEnabled = true;
    }

    /**
     * Offers saving the page as a JPEG or a PDF to storage. Each option row gets a touch listener
     * that also receives the dialog so it can close it.
     */
    final void showShareDialog() {
        View formElementsView = LayoutInflater.from(getContext()).inflate(
                R.layout.sharepagemenu, null);

        LinearLayout imgLayout = (LinearLayout) formElementsView.findViewById(R.id.sendAsJPGLayout);
        TextView sharetext = (TextView) imgLayout.findViewById(R.id.sendAsJPG);
        sharetext.setText(R.string.buttonSaveInJPGtoSD);
        LinearLayout pdfLayout = (LinearLayout) formElementsView.findViewById(R.id.sendAsPDFLayout);

        TextView sharetextpdf = (TextView) pdfLayout.findViewById(R.id.sendAsPDF);
        sharetextpdf.setText(R.string.buttonSaveInPDFtoSD);
        AlertDialog shareDialog = new AlertDialog.Builder(
                getContext()).create();
        shareDialog.setTitle(R.string.titleMessageSaveInSD);

        // The listeners receive the dialog before it is shown, so they can dismiss it when an
        // option is picked.
        imgLayout.setOnTouchListener(new SaveJpgTouchListener(this, shareDialog));
        pdfLayout.setOnTouchListener(new SavePdfTouchListener(this, shareDialog));

        shareDialog.setView(formElementsView);

        shareDialog.show();
    }

    /**
     * Shows the configured save folder for the current format and two choices: use that folder or
     * browse for another.
     */
    final void showSavePathDialog() {
        View formElementsView = LayoutInflater.from(getContext()).inflate(
                R.layout.choosemethodforselectpathforsaveinsd, null);

        Button savePathSettingsButton = (Button) formElementsView.findViewById(R.id.buttonSaveInSettingsPath);
        Button browsePathButton = (Button) formElementsView.findViewById(R.id.buttonBrowseSelectPath);
        TextView currentPathTextView = (TextView) formElementsView.findViewById(R.id.settingsPathImageSaveSDtextView);
        AlertDialog approveDialog = new AlertDialog.Builder(
                getContext()).create();

        // Only PDF and JPG set the path text and title; any other format leaves both at their
        // layout defaults.
        switch (saveFormat) {
            case SAVE_PDF:
                currentPathTextView.setText(GalleryView.pdfSavePath);
                approveDialog.setTitle(R.string.helpTitleForAlertMessageBrowsePathForPDFSaveToSD);
                break;

            case SAVE_JPG:
                currentPathTextView.setText(GalleryView.imageSavePath);
                approveDialog.setTitle(R.string.helpTitleForAlertMessageBrowsePathForImageSaveToSD);
                break;

            default:
                break;
        }

        // Both buttons receive the dialog so the choice can close it.
        savePathSettingsButton.setOnTouchListener(new SaveTypeTouchListener(this, approveDialog));
        browsePathButton.setOnTouchListener(new LanrerenSaveTouchListener(this, approveDialog));

        approveDialog.setView(formElementsView);
        approveDialog.show();
    }

    /**
     * Builds the save form with format and size spinners, a size estimate and the proposed
     * document name. The estimate and default quality follow GalleryView.fileSizeMode.
     */
    public void showSaveDocumentDialog(int titleId) {
        View formElementsView = LayoutInflater.from(getContext()).inflate(R.layout.renamedocumentimproved, null);
        AlertDialog.Builder saveDialog = new AlertDialog.Builder(getContext());
        saveDialog.setTitle(titleId);
        saveDialog.setView(formElementsView);
        EditText input = (EditText) formElementsView.findViewById(R.id.newDocumentName);
        Spinner formatSpinner = (Spinner) formElementsView.findViewById(R.id.file_format_spinner);
        ArrayAdapter<CharSequence> formatAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.formats_array, android.R.layout.simple_spinner_item);
        formatAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        formatSpinner.setAdapter(formatAdapter);
        Spinner sizeSpinner = (Spinner) formElementsView.findViewById(R.id.file_size_spinner);
        ArrayAdapter<CharSequence> sizeAdapter = ArrayAdapter.createFromResource(getContext(),
                R.array.file_sizes_array, android.R.layout.simple_spinner_item);
        sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sizeSpinner.setAdapter(sizeAdapter);
        Bitmap bitmap;
        // Picks the same bitmap savePage would write for the copy flags; needsRedraw is not
        // considered here.
        if (!mainView.useFinalCopy && !mainView.useEditedCopy && !mainView.usingCropBitmap && !mainView.usingScaledCopy) {
            bitmap = Dimensions.srcBitmap;
        } else {
            bitmap = Dimensions.previewBitmap;
        }
        int height = bitmap.getHeight();
        // uncompressed size estimate in kilobytes
        float sizeKb = 0.0f + bitmap.getWidth() * height / 1024.0f;
        // width × height / 1024 is the base for the shown value, divided by 1024 again. Example:
        // 2000x3000 gives 5859.4, shown as "5.72 MB". %.2f uses the default locale, so the
        // separator may be a comma.
        String sizeText = String.format("%.2f", Float.valueOf(sizeKb / 1024.0f)) + " MB";
        TextView sizeValueView = (TextView) formElementsView.findViewById(R.id.fileSizeValue);
        sizeValueView.setText(sizeText);
        sizeSpinner.setOnItemSelectedListener(new QualitySelectionListener(this, sizeKb, sizeValueView));
        // Mode 2 selects the first size entry with no compression and shows the full estimate.
        if (GalleryView.fileSizeMode == 2) {
            sizeSpinner.setSelection(0, false);
            GalleryView.isCompressed = false;
            sizeValueView.setText(String.format("%.2f", Float.valueOf(sizeKb / 1024.0f)) + " MB");
        }
        // Mode 1 selects the second entry with JPEG quality 90 and shows 11% of the estimate:
        // 2000x3000 gives "0.63 MB".
        if (GalleryView.fileSizeMode == 1) {
            sizeSpinner.setSelection(1, false);
            GalleryView.isCompressed = true;
            GalleryView.jpegQuality = 90;
            sizeValueView.setText(String.format("%.2f", Float.valueOf(0.11f * sizeKb / 1024.0f)) + " MB");
        }
        // Mode 0 selects the third entry with JPEG quality 50 and shows 4%: 2000x3000 gives "0.23
        // MB". setSelection with false skips the selection animation.
        if (GalleryView.fileSizeMode == 0) {
            sizeSpinner.setSelection(2, false);
            GalleryView.isCompressed = true;
            GalleryView.jpegQuality = 50;
            sizeValueView.setText(String.format("%.2f", Float.valueOf(sizeKb * 0.04f / 1024.0f)) + " MB");
        }
        // The name field starts with GalleryView.newDocName.
        input.setText(GalleryView.newDocName);
        // The OK listener receives the name field and the format spinner so it can read both when
        // pressed.
        saveDialog.setPositiveButton(R.string.Ok, new SaveDialogClickListener(this, input, formatSpinner));
        saveDialog.setNegativeButton(R.string.Cancel, new DismissDialogClickListener(this));
        saveDialog.show();
    }

    /**
     * Stores the base name and opens the rename dialog, which switches on saveFormat, so the
     * format must already be set.
     */
    public void showImageNameDialog(String currentFilename) {
        imageName = currentFilename;
        showRenameDialog();
    }

    /**
     * Closes the OCR text dialog if it is still showing, then proceeds like the other name
     * setters.
     */
    public void showTextNameDialog(String currentFilename) {
        // A null check comes first because the dialog exists only after showOcrTextDialog has run.
        if (ocrTextDialog != null) {
            if (ocrTextDialog.isShowing()) {
                ocrTextDialog.cancel();
            }
        }

        textName = currentFilename;
        showRenameDialog();
    }

    /**
     * Stores the PDF base name and opens the rename dialog for the current saveFormat.
     */
    public void showPdfNameDialog(String currentFilename) {
        pdfDocName = currentFilename;
        showRenameDialog();
    }

    /**
     * Stops text editing, locks the activity to the current layout orientation, then opens a
     * chooser for any image.
     */
    public void pickImage() {
        mainView.textImage.editing = false;

        // Locking keeps the activity from rotating while the chooser is open; savePage releases
        // the lock for autoOrientation 1.
        if (MainScreen.screenOrientation == 1)
            MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (MainScreen.screenOrientation == 0)
            MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The result comes back to the parent activity under pickImageRequest.
        MainScreen.galleryView.parentActivity.startActivityForResult(Intent.createChooser(intent, "Select Pictures"), pickImageRequest);
    }

    /**
     * Turns on text drawing. It sets rotateEditing, enters apply mode, which sets frozen, and
     * resets the brush before redrawing.
     */
    public void enterTextEdit() {
        mainView.textImage.editing = true;
        // Together with frozen from showApplyMode, a back press first discards the freehand layer.
        rotateEditing = true;
        showApplyMode();
        mainView.textImage.strokeEditor.resetBrush();
        mainView.invalidate();
    }

    /**
     * Shows ocrText in an editable field with cancel, share and save buttons, and keeps the dialog
     * in ocrTextDialog.
     */
    void showOcrTextDialog() {
        View formElementsView = LayoutInflater.from(getContext()).inflate(R.layout.ocrtextlayout, null);
        EditText ocrTextView = (EditText) formElementsView.findViewById(R.id.ocrTextView);
        formElementsView.findViewById(R.id.buttonOCRcancel).setOnClickListener(new CancelButtonListener(this));
        // Share and save receive the EditText itself, so they can read its content when pressed.
        formElementsView.findViewById(R.id.buttonOCRshare).setOnClickListener(new OcrTextShareListener(this, ocrTextView));
        formElementsView.findViewById(R.id.buttonOCRsave).setOnClickListener(new SaveTextClickListener(this, ocrTextView));
        AlertDialog.Builder textDialog = new AlertDialog.Builder(getContext());
        ((TextView) formElementsView.findViewById(R.id.ocrTextView)).setText(ocrText);
        textDialog.setView(formElementsView);
        textDialog.setTitle(R.string.messageOCRtextTitle);
        ocrTextDialog = textDialog.create();
        ocrTextDialog.show();
    }

    /**
     * Shows the OCR popup menu with every item forced visible; OcrMenuItemClickListener handles
     * choices.
     */
    void showOcrMenu(View v) {
        PopupMenu menu = new PopupMenu(getContext(), v);
        menu.inflate(R.menu.popupocrmenu);
        for (int i = 0; i < menu.getMenu().size(); i++) {
            menu.getMenu().getItem(i).setVisible(true);
        }
        menu.setOnMenuItemClickListener(new OcrMenuItemClickListener(this));
        menu.show();
    }

    /**
     * Shows the save menu. Items are enabled or disabled by position, so the order in the menu
     * resource must match these indices.
     */
    void showSaveMenu(View v) {
        PopupMenu menu = new PopupMenu(getContext(), v);
        menu.inflate(R.menu.popupsavemenu);
        for (int i = 0; i < menu.getMenu().size(); i++) {
            menu.getMenu().getItem(i).setVisible(true);
        }
        // For a gallery page, item 0 is disabled.
        if (GalleryView.isDialogShown) {
            menu.getMenu().getItem(0).setEnabled(false);
            // For a gallery page, item 2 is also disabled when the page is clean or mainView is
            // hidden.
            if ((!edited && !mainView.useFinalCopy && !mainView.useEditedCopy && !mainView.usingCropBitmap
                    && !mainView.usingScaledCopy && !mainView.needsRedraw && !viewingGallery)
                    || mainView.getVisibility() == View.INVISIBLE) {
                menu.getMenu().getItem(2).setEnabled(false);
            }
        }
        // During a capture, item 2 is disabled in every case.
        if (MainScreen.captureStarted) {
            menu.getMenu().getItem(2).setEnabled(false);
        }
        menu.setOnMenuItemClickListener(new SaveMenuItemClickListener(this));
        menu.show();
    }

    /**
     * Shows the back menu. Item 1 is titled leave edit mode while a gallery page is being edited,
     * and to start menu otherwise.
     */
    void showBackMenu(View v) {
        PopupMenu menu = new PopupMenu(getContext(), v);
        menu.inflate(R.menu.popupbackmenu);
        for (int i = 0; i < menu.getMenu().size(); i++) {
            menu.getMenu().getItem(i).setVisible(true);
        }
        if (GalleryView.isDialogShown && mainView.getVisibility() == View.VISIBLE) {
            menu.getMenu().getItem(1).setTitle(getResources().getText(R.string.popupLeaveEditMode));
        } else
            menu.getMenu().getItem(1).setTitle(getResources().getText(R.string.popupToStartMenu));
        menu.setOnMenuItemClickListener(new EditMenuItemClickListener(this));
        menu.show();
    }

    /**
     * Picks the toast placement by layout orientation. When screenOrientation is neither 0 nor 1,
     * no toast is shown.
     */
    public void showToast(String caption) {
        if (MainScreen.screenOrientation == 0)
            showToastForOrientation(caption);
        if (MainScreen.screenOrientation == 1)
            showToastForOrientationAlt(caption);
    }

    /**
     * Closes the filter panel if it is open, resetting the filters and showing mainView. With
     * reset true it also resets the brightness seek bars unless a reset is already pending.
     */
    public void hideFilterView(boolean reset) {
        // The extra buttons are shown only when no rotation is in progress, since prepareTransform
        // hid the tools.
        if (!mainView.isRendering)
            EditModeView.showExtraButtons();

        if (EditModeView.filterView.getVisibility() == View.VISIBLE) {
            // Both branches mark the canvas as not ready and reset the filters; only the seek-bar
            // reset differs.
            if (!reset) {
                Dimensions.isCanvasReady = false;
                FilterView.resetFilters();
                if (mainView.getVisibility() == View.INVISIBLE) {
                    mainView.setVisibility(View.VISIBLE);
                }
                EditModeView.filterView.setVisibility(View.INVISIBLE);
            } else {
                Dimensions.isCanvasReady = false;
                FilterView.resetFilters();
                // While BrightnessView.resetPending is set, the seek bars are left for that
                // pending reset.
                if (!BrightnessView.resetPending) {
                    BrightnessView.resetSeekBars();
                }
                if (EditModeView.mainView.getVisibility() == View.INVISIBLE) {
                    EditModeView.mainView.setVisibility(View.VISIBLE);
                }
                EditModeView.filterView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Used for screenOrientation 0. The toast is lifted from the bottom by toastOffsetRatio × the
     * shorter screen side plus the banner height. Example with ratio 0.1, 1080x1920 and a 100 px
     * banner: 208 px.
     */
    private void showToastForOrientation(String caption) {
        if (this.currentToast != null) {
            this.currentToast.cancel();
        }

        this.currentToast = Toast.makeText(this.getContext(), caption,
                Toast.LENGTH_SHORT);

        // Whichever side is shorter is used, so the offset is the same whatever way the metrics
        // report the axes.
        if (MainScreen.displayMetrics.heightPixels < MainScreen.displayMetrics.widthPixels) {
            this.currentToast
                    .setGravity(
                            Gravity.BOTTOM,
                            0,
                            (int) (Dimensions.toastOffsetRatio * MainScreen.displayMetrics.heightPixels + MainScreen.bannerHeightPx));
        } else {
            this.currentToast
                    .setGravity(
                            Gravity.BOTTOM,
                            0,
                            (int) (Dimensions.toastOffsetRatio * MainScreen.displayMetrics.widthPixels + MainScreen.bannerHeightPx));
        }

        this.currentToast.show();
    }

    /**
     * Used for screenOrientation 1. It uses the longer side instead: with ratio 0.1, 1080x1920 and
     * a 100 px banner, the offset is 292 px.
     */
    private void showToastForOrientationAlt(String caption) {
        if (this.currentToast != null) {
            this.currentToast.cancel();
        }

        this.currentToast = Toast.makeText(this.getContext(), caption,
                Toast.LENGTH_SHORT);
        // Whichever side is longer is used for the offset.
        if (MainScreen.displayMetrics.widthPixels > MainScreen.displayMetrics.heightPixels)
            this.currentToast
                    .setGravity(
                            Gravity.BOTTOM,
                            0,
                            (int) (Dimensions.toastOffsetRatio * MainScreen.displayMetrics.widthPixels + MainScreen.bannerHeightPx));
        else
            this.currentToast
                    .setGravity(
                            Gravity.BOTTOM,
                            0,
                            (int) (Dimensions.toastOffsetRatio * MainScreen.displayMetrics.heightPixels + MainScreen.bannerHeightPx));

        this.currentToast.show();
    }

    /**
     * Fits a bitmap into a container, centred. With crop set and the bitmap fitting without
     * shrinking, it keeps the bitmap's own size and never enlarges it. A passed dst is filled in
     * place so callers can reuse one Rect.
     */
    static Rect computeFitRect(int containerW, int containerH, int bitmapW,
                               int bitmapH, boolean crop, Rect dst) {
        double factorH = (double) containerW / bitmapW;
        double factorV = (double) containerH / bitmapH;
        // The smaller ratio fits both sides. Example: container 1000x800 and bitmap 2000x1000 give
        // min(0.5, 0.8) = 0.5.
        double factor = Math.min(factorH, factorV);

        // scaledX holds the height and scaledY the width. Crop with 1000x800 and a 400x300 bitmap
        // keeps 400x300; without crop, factor 2.5 gives 1000x750.
        int scaledX = crop && !(factor < 1) ? bitmapH : (int) (bitmapH * factor);
        int scaledY = crop && !(factor < 1) ? bitmapW : (int) (bitmapW * factor);
        // The shift halves the free space, rounding down. In the first example a 1000x500 fit
        // gives (0, 150), so the rect is 0,150,1000,650.
        int poxX = (containerW - scaledY) >> 1;
        int posY = (containerH - scaledX) >> 1;

        // A null dst gets a new Rect; otherwise the given one is overwritten and returned.
        if (dst == null)
            dst = new Rect(poxX, posY, scaledY + poxX, scaledX + posY);
        else
            dst.set(poxX, posY, scaledY + poxX, scaledX + posY);
        return dst;
    }
}
