/*
 * Builds the document screen from the app's hidden folder on external storage, where each document
 * is a sub-folder and the code counts its pages as half the folder's files: page k is k.jpg plus
 * thk.jpg, both zero-padded to three digits. init reads the settings, sizes everything from the
 * screen, lists and opens a document, and then initLayout inflates the layout for the orientation
 * and adds the panels. The reinit methods only redo the sizing and the layout, and they reuse the
 * current document list. Menu items, toolbar buttons and dialogs start export, sharing, import and
 * text recognition through task and listener objects that reach back through the static fields.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alreno.photoscannerpdftrial.tasks.ExportJob;
import com.googlecode.tesseract.android.TessBaseAPI;
import com.saomiaowang.dlg.R;

import org.lanreren.core.BaseBrowserActivity;
import org.lanreren.core.BrowserMode;
import org.lanreren.core.MainBrowserActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * The document screen: the open document's pages in a grid, its title bar, the toolbar, the
 * documents list and the settings panel. The open document and the app's folders live in static
 * fields shared with the tasks.
 */
public class GalleryView extends RelativeLayout implements View.OnClickListener, PopupMenu.OnMenuItemClickListener, DialogInterface.OnClickListener
{
    /**
     * Root of every folder path here: the hidden app folder, the default save folders and the
     * capture file are all built under it.
     */
    public static String storageRoot = Environment.getExternalStorageDirectory().getPath();
    public static String hiddenFolderName = ".PhotoScannerPDF";
    public static String originalFolderName = "Originals";
    /**
     * Holds the camera capture 000.jpg and the recognised text files, and init skips it when it
     * lists documents.
     */
    public static String recentPagesPath = storageRoot + "/" + hiddenFolderName + "/RecentPages/";
    public static String pdfSavePath;
    public static String imageSavePath;
    /**
     * The open document's name is also its folder name, and newDocPath and originalDocPath are
     * built from it ending in "/".
     */
    public static String newDocName;
    public static String newDocPath;
    public static String originalDocPath;
    public static String pendingDocName = "";

    public static File newDocDir;
    public static File originalDocDir;
    public static File ocrFile;

    /**
     * Example: a folder with 6 files counts as 3 pages, 000.jpg to 002.jpg with thumbnails
     * th000.jpg to th002.jpg.
     */
    public static int pageCount = 0;
    public static int currentDocIndex = 0;
    public static int currentPageIndex = 0;
    /**
     * Pixel sizes set by computeSizes: the thumb sizes are for page thumbnails, the cell sizes for
     * the pictures in the documents list.
     */
    public static int thumbWidth;
    public static int thumbHeight;
    public static int cellWidth;
    public static int cellHeight;
    public static int gridSpacing;
    public static int contentWidth;
    public static int buttonHeight;
    public static int screenSize;

    public static int pendingFormat = 2;
    public static int fileSizeMode = 1;
    /**
     * init reads this: 2 leaves isCompressed false, 0 sets jpegQuality to 50, and any other value
     * sets it to 90.
     */
    public static int defaultQuality = 2;
    public static int jpegQuality = 90;
    public static int pendingDocIndex = 0;
    public static int gridOffsetX = 0;
    public static int gridOffsetY = 0;
    public static int autoRotate = 1;

    public static float helpTextScale = 1f;
    public static boolean isDialogShown = false;
    public static boolean isCompressed = false;

    /**
     * Page items of the open document, where item k stands for files k; init rebuilds the list and
     * gridAdapter shows it.
     */
    public static ArrayList<PageItem> pages = new ArrayList<PageItem>();
    public static DocumentListAdapter galleryListAdapter;
    public static GalleryAdapter gridAdapter;
    public static HelloScreenView2 helloScreenView;
    public static DocumentsListView documentsListView;
    public static PDFSettingsView settingsView;
    public static ProgressDialog progressDialog;
    public static Dialog pdfGenerationDialog;
    public static ProgressBar pdfProgressBar;
    public static BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
    public static Writer ocrWriter;
    public static com.lowagie.text.Document pdfSettings;
    public static com.lowagie.text.pdf.PdfWriter pdfPageWriter;
    /**
     * Page size handed to the PDF writer, A4 unless it is changed elsewhere.
     */
    public static com.lowagie.text.Rectangle pdfWriterHelper = com.lowagie.text.PageSize.A4;

    public MainScreen parentActivity;
    public Intent cameraIntent;
    public GridView pageGrid;
    /** Enlarged copy of a page shown while it is being moved. */
    public View galleryView;
    public GalleryUiHolder thumbnailHolder;
    public RelativeLayout.LayoutParams wrapParams;
    public View ocrAllBtn;

    // Row geometry, recomputed by GalleryAdapter for every row
    public int topGap, innerGap, itemHeight, itemWidth, dateBottomMargin, dateHeight, labelHeight,
            labelLeftMargin, labelTop, checkSize, checkX, checkWidth, checkLeft, checkGap, checkTop,
            checkHeight, iconCenterY, thumbLeftInset;
    public int pendingPosition;
    private int contentHeight;

    public Dialog confirmDialog;
    public Dialog renameDialogHolder;
    public Dialog cancelSaveDialog;
    public SaveProgressDialog saveDialogHolder;
    private AlertDialog savePathDialog;

    /**
     * Set only at the end of init, once the layout exists.
     */
    public boolean isLayoutReady = false;
    public boolean isPremium = false;
    public boolean isExportMode = false;
    public boolean isTextMode = false;
    public boolean isPdfReady = false;
    public boolean isSaving = false;
    public boolean isRenaming = false;
    public boolean importRunning = false;
    public boolean isImporting = false;
    public boolean exportRunning = false;
    public boolean ocrRunning = false;
    public boolean isBannerShown = false;
    public boolean isAdReady = false;
    public boolean pageNotCached = false;

    public int pendingCount = 0;
    public float importZoom;
    public String defaultDocName;
    public String defaultPdfPath;
    /** Target folder of the next document export or text recognition, ending in "/". */
    public String newNameInput;
    public String recognizedText;
    public String editImagePath;
    public ExportJob pdfSpinnerItem;
    public LoadEditImageTask documentPager;
    public OcrTask2 ocrTask;
    public TessBaseAPI tessApi;

    public GalleryView(Context context)
    {
        super(context);
        init(context);
    }

    public GalleryView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * Makes the app's folders, lists the documents (making one when there is none), opens the first
     * one and builds the screen.
     */
    private void init(Context context)
    {
        // Both save folders come from preferences and share the same default under the storage
        // root.
        pdfSavePath = MainScreen.preferences.getString("PathToSavePDFdocs", storageRoot + "/PhotoScannerPDF/");
        imageSavePath = MainScreen.preferences.getString("PathToSaveImages", storageRoot + "/PhotoScannerPDF/");
        isCompressed = defaultQuality != 2;
        jpegQuality = defaultQuality == 0 ? 50 : 90;
        helpTextScale = context.getResources().getConfiguration().fontScale;
        // Sizes must be known before the loop below, which scales each document picture to
        // cellWidth by cellHeight.
        computeSizes(context);

        File appDir = new File(storageRoot + "/" + hiddenFolderName);
        // Originals and RecentPages are made before the listing, so they exist and are then
        // skipped as non-documents.
        new File(appDir, originalFolderName).mkdirs();
        new File(recentPagesPath).mkdirs();

        ArrayList<DocumentItem> documents = new ArrayList<DocumentItem>();
        File[] folders = appDir.listFiles(new DirectoryFilter(this));
        // File order is path-name order, so the documents are listed by name and the first of them
        // is the one opened below.
        Arrays.sort(folders);
        for (File folder : folders)
        {
            String name = folder.getName();
            // Folders for originals, temporary files, recognition data and recent pages are not
            // documents.
            if (name.contentEquals(originalFolderName) || name.contentEquals("Temp") || name.contentEquals("tessdata")
                    || folder.equals(new File(recentPagesPath)))
                continue;
            int count = folder.listFiles().length / 2;
            // The list picture is the last page's thumbnail: 3 pages give th002.jpg, and an empty
            // folder gives null.
            String thumbPath = count > 0 ? folder.getPath() + String.format("/th%03d.jpg", count - 1) : null;
            // The date shown is the modification time of that thumbnail, or of the folder when it
            // has no pages.
            DocumentItem item = new DocumentItem(name, thumbPath, new Date((thumbPath != null ? new File(thumbPath) : folder).lastModified()).toString(), count);
            item.loadScaledBitmap(cellWidth, cellHeight);
            documents.add(item);
        }
        // When no document folder is found, an empty "New Document" folder is made, so the list is
        // never empty when index 0 is opened.
        if (documents.isEmpty())
        {
            new File(appDir, "New Document").mkdirs();
            documents.add(new DocumentItem("New Document", null, "today", 0));
        }

        currentDocIndex = 0;
        newDocName = documents.get(currentDocIndex).getName();
        newDocPath = storageRoot + "/" + hiddenFolderName + "/" + newDocName + "/";
        newDocDir = new File(newDocPath);
        originalDocPath = storageRoot + "/" + hiddenFolderName + "/" + originalFolderName + "/" + newDocName + "/";
        originalDocDir = new File(originalDocPath);
        // The open document's originals folder is made at once, so later writes into it find it
        // there.
        originalDocDir.mkdirs();
        pageCount = newDocDir.listFiles().length / 2;
        pages.clear();
        // Example: page 2 gets 002.jpg and th002.jpg, with its thumbnail loaded at thumbWidth by
        // thumbHeight.
        for (int k = 0; k < pageCount; k++)
        {
            PageItem page = new PageItem(k, newDocPath + String.format("%03d.jpg", k), newDocPath + String.format("th%03d.jpg", k));
            page.loadThumbnail(thumbWidth, thumbHeight);
            pages.add(page);
        }

        cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes each capture to the same RecentPages/000.jpg, so every capture
        // replaces the previous file.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(recentPagesPath + "000.jpg")));

        // Shared spinner for short waits; neither Back nor a touch outside can dismiss it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getString(R.string.progressDialogLoading));
        progressDialog.setCancelable(false);
        // A single horizontal bar running 0 to 100, reused by every job progress dialog.
        pdfProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        pdfProgressBar.setMax(100);

        // screenOrientation 0 picks the landscape layout and any other value picks the portrait
        // one.
        initLayout(context, MainScreen.screenOrientation == 0 ? R.layout.gallerylayout : R.layout.gallerylayoutportrait, documents);

        isLayoutReady = true;
    }

    /**
     * Sizes follow the shorter and longer screen sides, whatever the current rotation: in landscape
     * (screenOrientation 0) the toolbar is a column on the left, in portrait a row at the bottom.
     */
    private void computeSizes(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080 by 1920 screen gives buttonHeight 172 and screenSize 64 in either
        // rotation.
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        buttonHeight = (int) (shortSide * 0.16f);
        screenSize = (int) (shortSide * 0.06f);
        // Landscape takes the title bar from the short side and the left toolbar from the long
        // side, so the example content is 1748 by 908; portrait takes both bars from the long
        // side, giving 1080 by 1576.
        if (MainScreen.screenOrientation == 0)
        {
            contentWidth = longSide - buttonHeight;
            contentHeight = shortSide - buttonHeight;
        }
        else
        {
            contentWidth = shortSide;
            contentHeight = longSide - 2 * buttonHeight;
        }
        // gridSpacing is 40% of the smaller content side: 363 in the landscape example, which
        // makes thumbHeight 254 and thumbWidth 411.
        gridSpacing = (int) (Math.min(contentWidth, contentHeight) * 0.4f);
        thumbHeight = (int) (0.7f * gridSpacing);
        thumbWidth = (int) (thumbHeight * 1.62f);
        cellWidth = (int) (contentWidth * 0.2f);
        // contentHeight / 7 is integer division done before the 0.77 factor: 908 / 7 = 129 and 129
        // × 0.77 gives 99, while cellWidth is 349.
        cellHeight = (int) (contentHeight / 7 * 0.77f);
    }

    /**
     * Builds the view tree from the given layout and hangs the grid, the documents list, the
     * settings panel, the hello screen and the move overlay on it.
     */
    private void initLayout(Context context, int layoutId, ArrayList<DocumentItem> documents)
    {
        // Clearing the old tree lets the reinit methods rebuild the screen inside the same view.
        removeAllViews();
        LayoutInflater.from(context).inflate(layoutId, this, true);

        View toolbarBackground = findViewById(R.id.galleryIV2);
        View toolbar = findViewById(R.id.galleryToolbar);
        // Toolbar thickness is buttonHeight, used as a width for the left column in landscape and
        // as a height for the bottom row in portrait.
        if (MainScreen.screenOrientation == 0)
        {
            toolbarBackground.getLayoutParams().width = buttonHeight;
            toolbar.getLayoutParams().width = buttonHeight;
        }
        else
        {
            toolbarBackground.getLayoutParams().height = buttonHeight;
            toolbar.getLayoutParams().height = buttonHeight;
        }
        TextView title = (TextView) findViewById(R.id.topOfDocsView);
        title.getLayoutParams().height = buttonHeight;
        // Title text is 40% of the bar height, set in pixels so that it scales with the bar.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (buttonHeight * 0.4f));
        title.setText(newDocName);
        title.setOnTouchListener(new DocumentTouchListener(this));

        setupButton(R.id.galleryShotBtn, R.drawable.photo, context.getString(R.string.iconCapture)).setOnTouchListener(new ExecuteTouchListener(this));
        setupButton(R.id.galleryImportBtn, R.drawable.importicon, context.getString(R.string.iconImport)).setOnTouchListener(new ToolbarTouchListener2(this));
        setupButton(R.id.galleryPdfBtn, R.drawable.pdf, context.getString(R.string.iconSendPDF)).setOnTouchListener(new DocNameTouchListener(this));
        // The recognition button is labelled with the current OCR language name rather than a
        // fixed string.
        ocrAllBtn = setupButton(R.id.thirdLine, R.drawable.ocralt, MainScreen.ocrLanguageName);
        ocrAllBtn.setOnTouchListener(new ThirdLineTouchListener(this));
        setupButton(R.id.fiveLine, R.drawable.documentsicon, context.getString(R.string.galleryDocuments)).setOnTouchListener(new FiveLineTouchListener(this));
        // Settings is the only toolbar button handled by this view's onClick; the other buttons
        // use their own touch listeners.
        setupButton(R.id.gallerySettingsBtn, R.drawable.settingsicon, context.getString(R.string.iconSettings)).setOnClickListener(this);

        // The grid adapter is built on the static pages list, so page changes appear after
        // notifyDataSetChanged.
        gridAdapter = new GalleryAdapter(this, context, R.layout.galleryitem, pages);
        pageGrid = (GridView) findViewById(R.id.pageGrid);
        pageGrid.setAdapter(gridAdapter);

        // On the first build the hello screen shows only for a document without pages; on a
        // rebuild the new hello screen takes over the visibility of the old one.
        int helloVisibility = helloScreenView == null ? (pageCount == 0 ? View.VISIBLE : View.INVISIBLE) : helloScreenView.getVisibility();
        helloScreenView = new HelloScreenView2(context);
        helloScreenView.setVisibility(helloVisibility);
        addView(helloScreenView, contentParams());

        // galleryListAdapter must be assigned before DocumentsListView is built, because that
        // constructor gives its list this adapter.
        galleryListAdapter = new DocumentListAdapter(context, R.layout.gallerylistitem, documents, contentWidth, contentHeight);
        documentsListView = new DocumentsListView(context);
        documentsListView.setVisibility(View.INVISIBLE);
        // Children added later are drawn above earlier ones, so the panels cover the grid, and the
        // move overlay added last covers everything.
        addView(documentsListView, contentParams());

        settingsView = new PDFSettingsView(context);
        settingsView.setVisibility(View.INVISIBLE);
        addView(settingsView, contentParams());

        // The move overlay is a grid row inflated on its own, with its delete and rotate buttons
        // hidden so that only the move button remains; it stays invisible until a move.
        galleryView = LayoutInflater.from(context).inflate(R.layout.galleryitem, null, false);
        thumbnailHolder = new GalleryUiHolder(this);
        thumbnailHolder.draggedImage = (ImageView) galleryView.findViewById(R.id.thumbImage);
        thumbnailHolder.draggedImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumbnailHolder.draggedFrame = (ImageView) galleryView.findViewById(R.id.thumbImagePadding);
        thumbnailHolder.numberLabel = (TextView) galleryView.findViewById(R.id.thumbText);
        thumbnailHolder.badgeImage = (ImageView) galleryView.findViewById(R.id.bottomLine);
        thumbnailHolder.doneButton = (Button) galleryView.findViewById(R.id.moveBtn);
        galleryView.findViewById(R.id.deleteBtn).setVisibility(View.INVISIBLE);
        galleryView.findViewById(R.id.RButtonLeft).setVisibility(View.INVISIBLE);
        galleryView.findViewById(R.id.RButtonRight).setVisibility(View.INVISIBLE);
        galleryView.setVisibility(View.INVISIBLE);
        wrapParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(galleryView, wrapParams);
    }

    private View setupButton(int id, int iconId, String text)
    {
        View button = findViewById(id);
        ((ImageView) button.findViewById(R.id.imageForButton)).setImageResource(iconId);
        TextView label = (TextView) button.findViewById(R.id.textForButton);
        label.setText(text);
        // Label text is 18% of buttonHeight, in pixels.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (buttonHeight * 0.18f));
        return button;
    }

    /** The area between the title bar and the toolbar. */
    private RelativeLayout.LayoutParams contentParams()
    {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The top margin clears the title bar; the toolbar is cleared on the left in landscape or
        // at the bottom in portrait.
        params.topMargin = buttonHeight;
        if (MainScreen.screenOrientation == 0)
            params.leftMargin = buttonHeight;
        else
            params.bottomMargin = buttonHeight;
        return params;
    }

    public void reinitLandscapeLayout(Context context)
    {
        // Sizes are recomputed first because initLayout reads them; the folders are not listed
        // again, and the current document items are reused.
        computeSizes(context);
        initLayout(context, R.layout.gallerylayout, galleryListAdapter.items);
    }

    public void reinitPortraitLayout(Context context)
    {
        computeSizes(context);
        initLayout(context, R.layout.gallerylayoutportrait, galleryListAdapter.items);
    }

    /** Reloads every page thumbnail of the open document and redraws the grid. */
    public void refreshPages()
    {
        for (PageItem page : pages)
            page.loadThumbnail(thumbWidth, thumbHeight);
        gridAdapter.notifyDataSetChanged();
    }

    /** Ends a page move and rebinds the grid rows. */
    public void resetGridCheckboxes()
    {
        galleryView.setVisibility(View.INVISIBLE);
        pageGrid.invalidateViews();
    }

    public void showToastText(String text, int gravity, int duration)
    {
        Toast toast = Toast.makeText(getContext(), text, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }

    public void showToastResource(int textId, int gravity, int duration)
    {
        showToastText(getContext().getString(textId), gravity, duration);
    }

    public void showLoadingDialog()
    {
        progressDialog.show();
    }

    public void showPdfProgressDialog(int titleId)
    {
        showPdfProgressDialogWithTitle(getContext().getString(titleId));
    }

    /**
     * Progress dialog of the long document jobs (load, export, share, import, recognition). Its
     * Cancel button and the Back key ask whether to stop the job that is running.
     */
    public void showPdfProgressDialogWithTitle(String title)
    {
        // A view can have only one parent, so the shared bar is taken out of the previous dialog
        // before it is put into this one.
        if (pdfProgressBar.getParent() != null)
            ((ViewGroup) pdfProgressBar.getParent()).removeView(pdfProgressBar);
        pdfProgressBar.setProgress(0);
        pdfProgressBar.setVisibility(View.VISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setView(pdfProgressBar);
        builder.setNegativeButton(R.string.Cancel, new CancelImportClickListener(this));
        builder.setOnKeyListener(new CancelImportKeyListener(this));
        // Because the dialog cannot be cancelled, Back goes to the key listener instead of closing
        // the dialog.
        builder.setCancelable(false);
        pdfGenerationDialog = builder.create();
        pdfGenerationDialog.show();
    }

    /** Asks whether to stop an import; Yes clears the import loop guards (see onClick). */
    public void showCancelLoadDialog(int titleId, int messageId)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleId);
        builder.setMessage(messageId);
        // Yes goes to this view's onClick(DialogInterface, int).
        builder.setPositiveButton(R.string.Yes, this);
        builder.setNegativeButton(R.string.No, new NoOpClickListener(this));
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    public void showCancelSaveDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.messageCancelSaveTitle);
        builder.setMessage(R.string.messageCancelSaveMessage);
        builder.setPositiveButton(R.string.Yes, new ShowDialogClickListener(this));
        builder.setNegativeButton(R.string.No, new NoOpClickListener(this));
        cancelSaveDialog = builder.create();
        cancelSaveDialog.show();
    }

    public void showRenameDialogWithTitle(int titleId)
    {
        View form = LayoutInflater.from(getContext()).inflate(R.layout.renamedocumentform, null);
        // The field starts with the open document's name, and the listener receives both the field
        // and that name.
        EditText nameField = (EditText) form.findViewById(R.id.newDocumentName);
        nameField.setText(newDocName);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleId);
        builder.setView(form);
        builder.setPositiveButton(R.string.Ok, new RenameDocumentListener(this, nameField, newDocName));
        builder.setNegativeButton(R.string.Cancel, new NoOpClickListener(this));
        builder.show();
    }

    /** True for the open document's own name or a name no folder of the app uses yet. */
    public boolean isDocumentNameFree(String name)
    {
        // Example: with "A" open, "A" is free even though its folder exists, while "B" is free
        // only if no folder named "B" exists; the comparison is exact.
        return name.contentEquals(newDocName) || !new File(storageRoot + "/" + hiddenFolderName + "/" + name).exists();
    }

    public void showSavePdfMenu(View v)
    {
        showDocumentMenu(v, R.menu.popupgallerysavemenu);
    }

    public void showOcrSaveMenu(View v)
    {
        showDocumentMenu(v, R.menu.popupgalleryocrmenu);
    }

    public void showImageOptionsMenu(View v)
    {
        showDocumentMenu(v, R.menu.popupimportmenu);
    }

    private void showDocumentMenu(View v, int menuId)
    {
        PopupMenu menu = new PopupMenu(getContext(), v);
        menu.inflate(menuId);
        menu.setOnMenuItemClickListener(this);
        menu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.sendDocumentPdf:
                new PdfExportTask(this).execute();
                return true;
            case R.id.sendDocumentJpg:
                new ShareDocumentTask(this).execute();
                return true;
            case R.id.sendDocumentText:
                startOcrOnFile(recentPagesPath, newDocName + ".txt");
                return true;
            case R.id.saveDocumentToSD:
                showSavePathDialog();
                return true;
            case R.id.changeOCRlanguage:
                settingsView.showInstalledLanguages();
                return true;
            case R.id.importFromGallery:
                new PickImagesTask(this).execute();
                return true;
            case R.id.importPdf:
                // The browser reads its static mode, so the mode is set before the activity
                // starts.
                BaseBrowserActivity.mode = BrowserMode.IMPORT_PDF;
                MainBrowserActivity.c();
                parentActivity.startActivity(new Intent(parentActivity, MainBrowserActivity.class));
                return true;
            case R.id.importJpg:
                BaseBrowserActivity.mode = BrowserMode.IMPORT_JPG;
                MainBrowserActivity.d();
                parentActivity.startActivity(new Intent(parentActivity, MainBrowserActivity.class));
                return true;
            default:
                // Other menu items are not consumed.
                return false;
        }
    }

    /**
     * Where the document (PDF or recognised text, by isExportMode/isTextMode) is saved: the folder
     * from the settings, or one picked in the browser. Both go on to the name dialog.
     */
    private void showSavePathDialog()
    {
        View form = LayoutInflater.from(getContext()).inflate(R.layout.choosemethodforselectpathforsaveinsd, null);
        ((TextView) form.findViewById(R.id.settingsPathImageSaveSDtextView)).setText(pdfSavePath);
        savePathDialog = new AlertDialog.Builder(getContext()).create();
        savePathDialog.setTitle(R.string.titleMessageSaveInSD);
        form.findViewById(R.id.buttonSaveInSettingsPath).setOnClickListener(this);
        // The browse button's listener also receives this dialog.
        form.findViewById(R.id.buttonBrowseSelectPath).setOnTouchListener(new PdfOpenTouchListener(this, savePathDialog));
        savePathDialog.setView(form);
        savePathDialog.show();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.buttonSaveInSettingsPath:
                savePathDialog.dismiss();
                BaseBrowserActivity.mode = BrowserMode.SAVE_PDF_DOCUMENT;
                // The folder from the settings becomes the export target, and the name dialog
                // follows.
                newNameInput = pdfSavePath;
                showRenameDialogWithTitle(R.string.renameDocumentFormName);
                break;
            case R.id.gallerySettingsBtn:
                documentsListView.setVisibility(View.INVISIBLE);
                // The documents list is hidden on every tap, so it never stays over the settings
                // panel, while the settings panel itself toggles.
                settingsView.setVisibility(settingsView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                break;
        }
    }

    /** Yes of the stop-import question: the import loops end and a wait dialog shows until they do. */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        isImporting = false;
        importRunning = false;
        renameDialogHolder = new SaveProgressDialog(this, getContext());
        renameDialogHolder.show();
    }

    /**
     * Recognises every page of the open document into dir + file, one OcrTask2 per page, behind the
     * progress dialog (Back asks whether to stop).
     */
    public void startOcrOnFile(String dir, String file)
    {
        // The folder is made first so the writer can be opened; if opening fails, ocrFile is
        // cleared, a toast shows and no task starts.
        new File(dir).mkdirs();
        ocrFile = new File(dir + file);
        try
        {
            ocrWriter = new FileWriter(ocrFile);
        }
        catch (IOException e)
        {
            ocrFile = null;
            showToastText("Error OCR 1", Gravity.CENTER, Toast.LENGTH_LONG);
            return;
        }
        // The title starts at page 1 of pageCount.
        showPdfProgressDialogWithTitle("OCR Page 1/" + pageCount);
        // This replaces the key listener set by showPdfProgressDialogWithTitle, so Back goes to
        // BackKeyCancelListener during recognition.
        pdfGenerationDialog.setOnKeyListener(new BackKeyCancelListener(this));
        ocrTask = new OcrTask2(this);
        // Recognition starts at page index 0.
        ocrTask.execute(0);
    }
}
