/*
 * Builds the app's settings screen as a RelativeLayout and fills it with the current value of each
 * option. The constructors inflate a fixed layout, then size rows and text from the display size
 * and MainScreen.screenOrientation. They copy state from static fields on MainScreen, GalleryView
 * and Dimensions into the value labels, and give every option row its own click listener that
 * receives this view. Many rows and labels are stored in public static fields, so the static
 * methods and outside code can update them, but only after some instance has been built. Two OCR
 * dialogs list either the .traineddata files found on storage or every OcrLanguage constant.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

import java.io.File;

public class PDFSettingsView extends RelativeLayout {
    /**
     * Row height in pixels for every option row. The 150 default survives only when
     * MainScreen.screenOrientation is neither 0 nor 1, because only those two branches in
     * initViews overwrite it.
     */
    private int rowHeight = 150;
    /**
     * Row height as a fraction of one screen side. Mode 0 multiplies the shorter side by
     * portraitRowRatio, and mode 1 multiplies the longer side by landscapeRowRatio.
     */
    private float landscapeRowRatio = 0.088f, portraitRowRatio = 0.15f;
    /**
     * Text sizes as a fraction of rowHeight. In mode 0, initViews replaces both with the defaults,
     * so options use 0.27 only in mode 1.
     */
    private float titleTextRatio = 0.3f, optionTextRatio = 0.27f;
    private float defaultTitleRatio = 0.3f, defaultOptionRatio = 0.3f;
    /**
     * Static so that setOpenCVEnabled, refreshOpenCVState and other classes can reach these labels
     * without an instance. Each new PDFSettingsView overwrites them with its own views.
     */
    public static TextView openCVStateText, pathToSavePdfText, pathToSdForImageText;
    /**
     * Like the rows below, this is reassigned in initViews, so it always points at the most
     * recently constructed settings view.
     */
    public static LinearLayout screenOrientationLayout;
    public static LinearLayout deleteFastLayout;
    public static LinearLayout cameraBatchModeLayout;
    public static LinearLayout openPdfModeLayout;
    public static LinearLayout pathToSavePdfToSdLayout;
    public static LinearLayout pathToSaveSdOptionsLayout;
    public static LinearLayout autoCorrPerspOptionsLayout;
    public static LinearLayout autoFilterOptionsLayout;
    public static LinearLayout openCVOptionsLayout;
    public static LinearLayout ocrLanguageLayout;
    public static LinearLayout pdfPageOrientationLayout;
    public static LinearLayout pdfPageSizeLayout;
    public static LinearLayout pdfPasswordLayout;
    public static LinearLayout pdfMarginLayout;
    public static LinearLayout pdfQualityLayout;
    LanguageExtractTask helper;
    /**
     * Built in initViews with a spinner style and the "adding new language" message. This class
     * never shows it, so it is static for other code to show and dismiss.
     */
    public static ProgressDialog progressDialog;

    /**
     * Both constructors run the same initViews, so creating the view from code and inflating it
     * from XML give identical content.
     */
    public PDFSettingsView(Context context) { super(context); initViews(context); }
    public PDFSettingsView(Context context, AttributeSet attrs) { super(context, attrs); initViews(context); }

    private void initViews(Context context) {
        // No parent is passed to inflate, so the layout_ attributes of the inflated root are not
        // applied. addView then gives the root the RelativeLayout's default parameters.
        View view= LayoutInflater.from(context).inflate(R.layout.textfields,null,false);
        this.addView(view);

        DisplayMetrics displaymetrics = getContext().getResources().getDisplayMetrics();
        // w is the width basis for the thin separators. w and h stay 0 if the orientation mode is
        // neither 0 nor 1, which makes those separators zero width.
        int w = 0, h = 0;

        // Created on every construction and stored statically, replacing any dialog left by an
        // earlier instance.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getContext().getString(R.string.OCRAddingNewLanguage));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Mode 0 takes the row height from the shorter screen side and w from 70% of the longer
        // side, whichever way the device is held. For example, on a 1080x1920 display, w = 1344
        // and h = (int)(1080*0.15) = 162.
        if (MainScreen.screenOrientation == 0) {
            if(displaymetrics.heightPixels < displaymetrics.widthPixels){
                w = (int) (displaymetrics.widthPixels * 0.7f); h = (int) (displaymetrics.heightPixels * portraitRowRatio);
            }
            else {
                w = (int) (displaymetrics.heightPixels * 0.7f); h = (int) (displaymetrics.widthPixels * portraitRowRatio);
            }
            rowHeight = h;
        }
        // Mode 1 uses the shorter side in full as w and takes the row height from the longer side.
        // On 1080x1920 this gives w = 1080 and h = (int)(1920*0.088) = 168.
        if (MainScreen.screenOrientation == 1) {
            if(displaymetrics.heightPixels > displaymetrics.widthPixels){
                w = displaymetrics.widthPixels; h = (int) (displaymetrics.heightPixels * landscapeRowRatio);
            }
            else {
                w = displaymetrics.heightPixels; h = (int) (displaymetrics.widthPixels * landscapeRowRatio);
            }
            rowHeight = h;
        }
        //изменение размеров шрифта
        if(MainScreen.screenOrientation == 0){
            // Mode 0 resets both ratios to 0.3. On the 162 px row from the example, titles and
            // options are then both (int)48.6 = 48 px. In mode 1, options stay at 0.27*168 → 45 px
            // and titles at 0.3*168 → 50 px.
            titleTextRatio = defaultTitleRatio;
            optionTextRatio = defaultOptionRatio;
        }

        ((TextView)this.findViewById(R.id.optionsAppOrientationTag)).setTextSize (TypedValue.COMPLEX_UNIT_PX, (int)(titleTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.optionsInterfaceTag)).setTextSize (TypedValue.COMPLEX_UNIT_PX, (int)(titleTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.optionsOutputPdfTag)).setTextSize (TypedValue.COMPLEX_UNIT_PX, (int)(titleTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.optionsOCR)).setTextSize (TypedValue.COMPLEX_UNIT_PX, (int)(titleTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.OpenCVtitleTag)).setTextSize (TypedValue.COMPLEX_UNIT_PX, (int)(titleTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.AutofilterTitleTag)).setTextSize (TypedValue.COMPLEX_UNIT_PX, (int)(titleTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.PathToSaveSDTitleTag)).setTextSize (TypedValue.COMPLEX_UNIT_PX, (int)(titleTextRatio*rowHeight));

        ((TextView)this.findViewById(R.id.optionsAppOrientationTag)).setTextColor(getResources().getColor(R.color.GreenLollipop));
        ((TextView)this.findViewById(R.id.optionsInterfaceTag)).setTextColor(getResources().getColor(R.color.GreenLollipop));
        ((TextView)this.findViewById(R.id.optionsOutputPdfTag)).setTextColor(getResources().getColor(R.color.GreenLollipop));
        ((TextView)this.findViewById(R.id.optionsOCR)).setTextColor(getResources().getColor(R.color.GreenLollipop));
        ((TextView)this.findViewById(R.id.AutofilterTitleTag)).setTextColor(getResources().getColor(R.color.GreenLollipop));
        ((TextView)this.findViewById(R.id.OpenCVtitleTag)).setTextColor(getResources().getColor(R.color.GreenLollipop));
        ((TextView)this.findViewById(R.id.PathToSaveSDTitleTag)).setTextColor(getResources().getColor(R.color.GreenLollipop));

        ((TextView)this.findViewById(R.id.optionsPathToSavePDFtoSD)).setTextSize (TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.PathToSaveSDOptionsTAG)).setTextSize (TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.AutoFilterOptionsTAG)).setTextSize (TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.AutoCorrPerspOptionsTAG)).setTextSize (TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.OpenCVoptionsTAG)).setTextSize (TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.optionsScreenOrientation)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));

        ((TextView)this.findViewById(R.id.optionsCameraBatchMode)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.optionsOpenPdfMode)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.optionsHideDeleteAlert)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));

        ((TextView)this.findViewById(R.id.optionsPageOrientation)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.optionsPageSize)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.optionsDocumentPassword)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.optionsMargins)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.optionsImageQuality)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));

        ((TextView)this.findViewById(R.id.ocrChooseLanguage)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.ocrChooseLanguageTextView)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));

        // The two path labels are kept statically so that code elsewhere can refresh them after a
        // path changes. Their first text is read from GalleryView at construction time.
        pathToSavePdfText = (TextView)this.findViewById(R.id.pathToSavePDFtoSD);
        pathToSdForImageText = (TextView)this.findViewById(R.id.pathToSDForImage);
        // Shows whatever GalleryView.pdfSavePath holds at this moment. A later change to that
        // field is not reflected here unless someone calls setText on this static label.
        pathToSavePdfText.setText(GalleryView.pdfSavePath);
        pathToSdForImageText.setText(GalleryView.imageSavePath);
        ((TextView)this.findViewById(R.id.pathToSavePDFtoSD)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.pathToSDForImage)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));

        ((TextView)this.findViewById(R.id.stateOfAutoFilterConnected)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.stateOfAutoCorrPerspConnected)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.stateOfOpenCVManagerConnected)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));

        ((TextView)this.findViewById(R.id.screenOrientationTextView)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.cameraBatchModeTextView)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.openPdfModeTextView)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.deleteFastTextView)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.pdfPageOrientationTextView)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.pdfPageSizeTextView)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.pdfPasswordTextView)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.pdfMarginTextView)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));
        ((TextView)this.findViewById(R.id.pdfQualityTextView)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)( optionTextRatio*rowHeight));

        // This same view also receives its On/Off text below. setOpenCVEnabled and
        // refreshOpenCVState dereference this field, so they must not run before the first
        // instance is constructed.
        openCVStateText = (TextView)this.findViewById(R.id.stateOfOpenCVManagerConnected);

        // Full-width separators 3 px high, used between sections.
        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
        // Thin 1 px separators at 95% of w, centred horizontally. For example, mode 0 on 1080x1920
        // gives (int)(1344*0.95) = 1276 px, and mode 1 gives (int)(1080*0.95) = 1026 px.
        LinearLayout.LayoutParams separatorParams1 = new LinearLayout.LayoutParams((int)(w*0.95f),1);
        separatorParams1.gravity = Gravity.CENTER_HORIZONTAL;

        // One LayoutParams instance is shared by every separator of each kind. Changing a field on
        // separatorParams or separatorParams1 later would change all the views that hold it.
        this.findViewById(R.id.gallerylistitemBottomLinech).setLayoutParams(separatorParams1);
        this.findViewById(R.id.gallerylistitemBottomLinech2).setLayoutParams(separatorParams1);
        this.findViewById(R.id.gallerylistitemBottomLine101).setLayoutParams(separatorParams);
        this.findViewById(R.id.gallerylistitemBottomLine100).setLayoutParams(separatorParams);
        this.findViewById(R.id.gallerylistitemBottomLine0).setLayoutParams(separatorParams);
        this.findViewById(R.id.gallerylistitemBottomLine1).setLayoutParams(separatorParams);
        this.findViewById(R.id.gallerylistitemBottomLine2).setLayoutParams(separatorParams);
        this.findViewById(R.id.gallerylistitemBottomLine3).setLayoutParams(separatorParams);
        this.findViewById(R.id.gallerylistitemBottomLineOCR).setLayoutParams(separatorParams);
        this.findViewById(R.id.gallerylistitemBottomLine102).setLayoutParams(separatorParams1);
        this.findViewById(R.id.gallerylistitemBottomLine4).setLayoutParams(separatorParams1);
        this.findViewById(R.id.gallerylistitemBottomLine5).setLayoutParams(separatorParams1);
        this.findViewById(R.id.gallerylistitemBottomLine6).setLayoutParams(separatorParams1);
        this.findViewById(R.id.gallerylistitemBottomLine7).setLayoutParams(separatorParams1);
        this.findViewById(R.id.gallerylistitemBottomLine8).setLayoutParams(separatorParams1);
        this.findViewById(R.id.gallerylistitemBottomLine103).setLayoutParams(separatorParams1);
        // Runs only on API levels below 11. Every separator listed must have a background in the
        // layout, because getBackground() is dereferenced without a check.
        if(Build.VERSION.SDK_INT<11) {
            int alfa = -160;
            this.findViewById(R.id.gallerylistitemBottomLinech).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLinech2).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLine100).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLine101).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLine102).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLine0).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLine1).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLine2).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLine3).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLine4).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLine5).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLine6).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLine7).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLine8).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLineOCR).getBackground().setAlpha(alfa);
            this.findViewById(R.id.gallerylistitemBottomLine103).getBackground().setAlpha(alfa);
        }

        // Mode 0 labels the current setting with the landscape string and mode 1 with the portrait
        // string, but only when autoOrientation is 0. For any other combination, the layout's own
        // text is left in place.
        switch (MainScreen.screenOrientation) {
            case 0:
                if(MainScreen.autoOrientation == 0) {
                    ((TextView) this.findViewById(R.id.screenOrientationTextView)).setText(R.string.helpScreenOrientationLandscape);
                }
                break;
            case 1:
                if(MainScreen.autoOrientation == 0) {
                    ((TextView) this.findViewById(R.id.screenOrientationTextView)).setText(R.string.helpScreenOrientationPortrait);
                }
                break;
        }
        // Checked after the switch so that auto orientation overrides the mode label, whatever
        // screenOrientation is.
        if(MainScreen.autoOrientation == 1) {
            ((TextView) this.findViewById(R.id.screenOrientationTextView)).setText(R.string.helpScreenOrientationAuto);
        }
        // GalleryView.gridOffsetX drives the fast-delete row: 0 shows Off and 1 shows On. Other
        // values leave the label untouched.
        switch (GalleryView.gridOffsetX) {
            case 0 : ((TextView)this.findViewById(R.id.deleteFastTextView)).setText(R.string.Off); break;
            case 1: ((TextView)this.findViewById(R.id.deleteFastTextView)).setText(R.string.On); break;
        }
        // GalleryView.gridOffsetY drives the open-PDF row in the same 0/1 way.
        switch (GalleryView.gridOffsetY) {
            case 0 : ((TextView)this.findViewById(R.id.openPdfModeTextView)).setText(R.string.Off); break;
            case 1: ((TextView)this.findViewById(R.id.openPdfModeTextView)).setText(R.string.On); break;
        }
        // MainScreen.batchMode drives the camera batch row: 0 shows Off and 1 shows On.
        switch (MainScreen.batchMode) {
            case 0 : ((TextView)this.findViewById(R.id.cameraBatchModeTextView)).setText(R.string.Off); break;
            case 1: ((TextView)this.findViewById(R.id.cameraBatchModeTextView)).setText(R.string.On); break;
        }
        // The OpenCV row reads On only when both scanning and openCvEnabled are true; any other
        // combination reads Off. refreshOpenCVState repeats this rule, so the two must be changed
        // together.
        if(MainScreen.scanning) {
            if (MainScreen.openCvEnabled) { ((TextView)this.findViewById(R.id.stateOfOpenCVManagerConnected)).setText(R.string.On); }
            else { ((TextView)this.findViewById(R.id.stateOfOpenCVManagerConnected)).setText(R.string.Off); }
        }
        else ((TextView)this.findViewById(R.id.stateOfOpenCVManagerConnected)).setText(R.string.Off);
        // The auto-filter row mirrors Dimensions.dialogDismissed, and the next check gives the
        // auto-perspective row Dimensions.dialogVisible.
        if(Dimensions.dialogDismissed) { ((TextView)this.findViewById(R.id.stateOfAutoFilterConnected)).setText(R.string.On); }
        else { ((TextView)this.findViewById(R.id.stateOfAutoFilterConnected)).setText(R.string.Off); }
        if(Dimensions.dialogVisible) { ((TextView)this.findViewById(R.id.stateOfAutoCorrPerspConnected)).setText(R.string.On); }
        else { ((TextView)this.findViewById(R.id.stateOfAutoCorrPerspConnected)).setText(R.string.Off); }
        // Maps GalleryView.pendingFormat 1 to 10 onto page-size names. With 0 or any value outside
        // 1 to 10, the page-size label keeps its layout text.
        switch (GalleryView.pendingFormat) {
            case 1 : ((TextView)this.findViewById(R.id.pdfPageSizeTextView)).setText("A3"); break;
            case 2 : ((TextView)this.findViewById(R.id.pdfPageSizeTextView)).setText("A4"); break;
            case 3 : ((TextView)this.findViewById(R.id.pdfPageSizeTextView)).setText("A5"); break;
            case 4 : ((TextView)this.findViewById(R.id.pdfPageSizeTextView)).setText("B4"); break;
            case 5 : ((TextView)this.findViewById(R.id.pdfPageSizeTextView)).setText("B5"); break;
            case 6 : ((TextView)this.findViewById(R.id.pdfPageSizeTextView)).setText("Letter"); break;
            case 7 : ((TextView)this.findViewById(R.id.pdfPageSizeTextView)).setText("Postcard"); break;
            case 8 : ((TextView)this.findViewById(R.id.pdfPageSizeTextView)).setText("Executive"); break;
            case 9: ((TextView)this.findViewById(R.id.pdfPageSizeTextView)).setText("Legal"); break;
            case 10 : ((TextView)this.findViewById(R.id.pdfPageSizeTextView)).setText("Tabloid"); break;
        }
        // GalleryView.pendingDocIndex selects the margin label: 0 shows the "none" string, 1 shows
        // 10% and 2 shows 20%.
        switch (GalleryView.pendingDocIndex) {
            case 0 : ((TextView)this.findViewById(R.id.pdfMarginTextView)).setText(R.string.helpNone); break;
            case 1: ((TextView)this.findViewById(R.id.pdfMarginTextView)).setText("10%"); break;
            case 2: ((TextView)this.findViewById(R.id.pdfMarginTextView)).setText("20%"); break;
        }
        // GalleryView.defaultQuality 0, 1 and 2 select the minimal-size, optimal and best labels.
        // Other values leave the label as it is.
        switch (GalleryView.defaultQuality) {
            case 0 : ((TextView)this.findViewById(R.id.pdfQualityTextView)).setText(R.string.helpMinimalSize); break;
            case 1 : ((TextView)this.findViewById(R.id.pdfQualityTextView)).setText(R.string.helpOptimal); break;
            case 2 : ((TextView)this.findViewById(R.id.pdfQualityTextView)).setText(R.string.helpTheBest); break;
        }
        // With autoRotate 1, fileSizeMode 2 shows landscape and every other value shows portrait,
        // each followed directly by the helpAR string with no separator added. Without autoRotate,
        // fileSizeMode 1 shows portrait and every other value shows landscape. As a result,
        // fileSizeMode 0 reads portrait in the first case and landscape in the second.
        if(GalleryView.autoRotate == 1) {
            if(GalleryView.fileSizeMode == 2) { ((TextView)this.findViewById(R.id.pdfPageOrientationTextView)).setText(getContext().getString(R.string.helpScreenOrientationLandscape) + getContext().getString(R.string.helpAR)); }
            else {( (TextView)this.findViewById(R.id.pdfPageOrientationTextView)).setText(getContext().getString(R.string.helpScreenOrientationPortrait) + getContext().getString(R.string.helpAR));}
        }
        else { if(GalleryView.fileSizeMode == 1) { ( (TextView)this.findViewById(R.id.pdfPageOrientationTextView)).setText(R.string.helpScreenOrientationPortrait); }
        else { ((TextView)this.findViewById(R.id.pdfPageOrientationTextView)).setText(R.string.helpScreenOrientationLandscape); } }
        // Every option row shares this one params object, full width and rowHeight tall. For
        // example, a 162 px row height gives 162 px rows in mode 0 on 1080x1920.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight);
        // The OCR row shows MainScreen.ocrLanguageName as it stands at construction time.
        ocrLanguageLayout = (LinearLayout)this.findViewById(R.id.ocrLanguage);
        ocrLanguageLayout.setLayoutParams(buttonParams);
        ((TextView) ocrLanguageLayout.findViewById(R.id.ocrChooseLanguageTextView)).setText(MainScreen.ocrLanguageName);
        // Each row's listener is given this view. This lets the handlers call back into the
        // instance methods, such as showInstalledLanguages or showNoInternetAlert.
        ocrLanguageLayout.setOnClickListener(new SettingsViewClickListener(this));
        // The OpenCV row receives its own listener, separate from the label held in
        // openCVStateText.
        openCVOptionsLayout = (LinearLayout)this.findViewById(R.id.OpenCVoptions);
        openCVOptionsLayout.setLayoutParams(buttonParams);
        openCVOptionsLayout.setOnClickListener(new OpenCvStatusClickListener(this));
        // Clicking the PDF path row is handled by LanrerenPdfPathListener. The image path row that
        // follows uses SavePathClickListener.
        pathToSavePdfToSdLayout = (LinearLayout)this.findViewById(R.id.pathToSavePDFtoSDLayout);
        pathToSavePdfToSdLayout.setLayoutParams(buttonParams);
        pathToSavePdfToSdLayout.setOnClickListener(new LanrerenPdfPathListener(this));
        pathToSaveSdOptionsLayout = (LinearLayout)this.findViewById(R.id.PathToSaveSDOptions);
        pathToSaveSdOptionsLayout.setLayoutParams(buttonParams);
        pathToSaveSdOptionsLayout.setOnClickListener(new SavePathClickListener(this));
        autoCorrPerspOptionsLayout = (LinearLayout)this.findViewById(R.id.AutoCorrPerspOptions);
        autoCorrPerspOptionsLayout.setLayoutParams(buttonParams);
        autoCorrPerspOptionsLayout.setOnClickListener(new AutoCorrectClickListener(this));
        autoFilterOptionsLayout = (LinearLayout)this.findViewById(R.id.AutoFilterOptions);
        autoFilterOptionsLayout.setLayoutParams(buttonParams);
        autoFilterOptionsLayout.setOnClickListener(new AutoFilterClickListener(this));
        // Rows from here on follow the same three steps: store the row statically, apply the
        // shared row params, attach a listener that holds this view.
        cameraBatchModeLayout = (LinearLayout)this.findViewById(R.id.cameraBatchMode);
        cameraBatchModeLayout.setLayoutParams(buttonParams);
        cameraBatchModeLayout.setOnClickListener(new CameraModeClickListener(this));
        openPdfModeLayout = (LinearLayout)this.findViewById(R.id.openPDFMode);
        openPdfModeLayout.setLayoutParams(buttonParams);
        openPdfModeLayout.setOnClickListener(new OpenPdfClickListener(this));
        deleteFastLayout = (LinearLayout)this.findViewById(R.id.deleteFast);
        deleteFastLayout.setLayoutParams(buttonParams);
        deleteFastLayout.setOnClickListener(new FastDeletionClickListener(this));
        // The screen orientation row; its label was set above from screenOrientation and
        // autoOrientation.
        screenOrientationLayout = (LinearLayout)this.findViewById(R.id.screenOrientation);
        screenOrientationLayout.setLayoutParams(buttonParams);
        screenOrientationLayout.setOnClickListener(new ScreenOrientationClickListener(this));
        pdfPageOrientationLayout = (LinearLayout)this.findViewById(R.id.pdfPageOrientation);
        pdfPageOrientationLayout.setLayoutParams(buttonParams);
        pdfPageOrientationLayout.setOnClickListener(new PageOrientationClickListener(this));
        pdfPageSizeLayout = (LinearLayout)this.findViewById(R.id.pdfPageSize);
        pdfPageSizeLayout.setLayoutParams(buttonParams);
        pdfPageSizeLayout.setOnClickListener(new PageSizeClickListener(this));
        pdfPasswordLayout = (LinearLayout)this.findViewById(R.id.pdfPassword);
        pdfPasswordLayout.setLayoutParams(buttonParams);
        pdfPasswordLayout.setOnClickListener(new PdfPasswordClickListener(this));
        pdfMarginLayout = (LinearLayout)this.findViewById(R.id.pdfMargin);
        pdfMarginLayout.setLayoutParams(buttonParams);
        pdfMarginLayout.setOnClickListener(new PdfMarginClickListener(this));
        // Last row wired; every option row now has a listener, and construction is complete.
        pdfQualityLayout = (LinearLayout)this.findViewById(R.id.pdfQuality);
        pdfQualityLayout.setLayoutParams(buttonParams);
        pdfQualityLayout.setOnClickListener(new PdfQualityClickListener(this));
    }

    /**
     * Updates three things together: the in-memory flag MainScreen.openCvEnabled, the persisted
     * int "OpenCVcanApply" (1 or 0), and the static label. Unlike refreshOpenCVState, it writes On
     * without checking MainScreen.scanning. A later refresh while scanning is false will therefore
     * turn the label back to Off.
     */
    public static void setOpenCVEnabled(boolean enabled) {
        if (enabled) {
            MainScreen.openCvEnabled = true;
            openCVStateText.setText(R.string.On);
            // MainScreen.preferences must already be set, because edit() is called on it directly.
            SharedPreferences.Editor ed = MainScreen.preferences.edit();
            ed.putInt("OpenCVcanApply", 1);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so this call does not block the UI thread.
            ed.apply();
        } else {
            // The disabled branch stores 0 under the same key, so a reader of "OpenCVcanApply"
            // sees exactly 1 or 0.
            MainScreen.openCvEnabled = false;
            SharedPreferences.Editor ed = MainScreen.preferences.edit();
            ed.putInt("OpenCVcanApply", 0);
            ed.apply();
            openCVStateText.setText(R.string.Off);
        }
    }

    /**
     * Recomputes the OpenCV label with the same rule as the constructor: On only if scanning and
     * openCvEnabled are both true. It relies on openCVStateText having been assigned by an earlier
     * construction.
     */
    public static void refreshOpenCVState() {
        if(MainScreen.scanning) {
            if (MainScreen.openCvEnabled) { openCVStateText.setText(R.string.On); }
            else { openCVStateText.setText(R.string.Off); }
        }
        else openCVStateText.setText(R.string.Off);
    }

    /**
     * Builds a scrollable dialog with one row per recognised OCR data file found on storage,
     * followed by a fixed "add language" row. The dialog is shown at once.
     */
    public void showInstalledLanguages() {
        LayoutInflater mInflater= LayoutInflater.from(getContext());
        final View alertDialogLayout = mInflater.inflate(R.layout.languageselector, null);

        // The dialog exists before any row is built, so every row listener and the add-language
        // listener can be handed the same dialog instance.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .create();
        dialog.setTitle(R.string.OCRSelectLanguage);
        final ScrollView scrollView = new ScrollView(getContext());
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout menuLayout = new LinearLayout(getContext());
        menuLayout.setOrientation(LinearLayout.VERTICAL);

        {
            //Add installed languages
            Context context = getContext();

            // Language files are read from tessdata/tesseract-ocr/tessdata under the app folder in
            // GalleryView.storageRoot.
            File directory = new File(GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + "tessdata/tesseract-ocr/tessdata/");
            // listFiles returns null when the folder does not exist or cannot be read. In that
            // case no language rows are built and the dialog holds only the add-language entry.
            File[] savedLanguages = directory.listFiles();
            if (savedLanguages != null && savedLanguages.length > 0) {
                // Rows appear in the order listFiles returns them, which java.io.File does not
                // define, so the list is not sorted.
                for (int i = 0; i < savedLanguages.length; i++) {
                    String langPackFile = savedLanguages[i].getName();
                    // Any name containing ".gz" is skipped, including compressed files such as
                    // "eng.traineddata.gz". Only plain files are offered.
                    if(langPackFile.contains(".gz")){}
                    else {
                        // Names without ".traineddata" anywhere in them are skipped, so unrelated
                        // files in the folder produce no row.
                        if (!langPackFile.contains(".traineddata")) {
                        } else {
                            // A row is built for every candidate file, but it is added to the
                            // dialog only if the file name matches one of the known names below.
                            LanguagesMenu menuItem = new LanguagesMenu(getContext());
                            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            menuItem.setLayoutParams(params2);

                            // Set to false for each file and switched to true only by an exact
                            // name match. A file such as "xyz.traineddata" passes the earlier
                            // filters but matches nothing, so its row is discarded.
                            boolean atLeastOneLangSaved = false;

                            // contentEquals compares the whole name, so at most one of these
                            // checks can match a given file. The code passed to setLanguage is the
                            // file name without its ".traineddata" ending, for example "eng".
                            if ("eng.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Englishlanguage),"eng");
                            }
                            if ("ukr.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Ukranianlanguage),"ukr");
                            }
                            if ("tur.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Turkishlanguage),"tur");
                            }
                            if ("tha.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Thailanguage),"tha");
                            }
                            if ("tel.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Telugulanguage),"tel");
                            }
                            if ("swe.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Swedishlanguage),"swe");
                            }
                            if ("swa.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Swahililanguage),"swa");
                            }
                            if ("srp.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Serbianlanguage),"srp");
                            }
                            if ("sqi.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Albanianlanguage),"sqi");
                            }
                            if ("slv.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Slovenianlanguage),"slv");
                            }
                            if ("slk.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Slovakianlanguage),"slk");
                            }
                            // Each check pairs a localized display name from resources with the
                            // three-letter code taken from the file name.
                            if ("ron.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Romanianlanguage),"ron");
                            }
                            if ("por.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Portugueselanguage),"por");
                            }
                            if ("pol.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Polishlanguage),"pol");
                            }
                            if ("nor.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Norwegianlanguage),"nor");
                            }
                            if ("nld.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Dutchlanguage),"nld");
                            }
                            if ("msa.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Malaylanguage),"msa");
                            }
                            if ("mkd.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Macedonianlanguage),"mkd");
                            }
                            if ("lit.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Lithuanianlanguage),"lit");
                            }
                            if ("lav.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Latvianlanguage),"lav");
                            }
                            if ("kor.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Koreanlanguage),"kor");
                            }
                            if ("ita.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Italianlanguage),"ita");
                            }
                            if ("isl.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Icelandiclanguage),"isl");
                            }
                            if ("ind.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Indonesianlanguage),"ind");
                            }
                            if ("hun.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Hungarianlanguage),"hun");
                            }
                            if ("hrv.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Croatianlanguage),"hrv");
                            }
                            if ("hin.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Hindilanguage),"hin");
                            }
                            if ("heb.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Hebrewlanguage),"heb");
                            }
                            if ("fin.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Finnishlanguage),"fin");
                            }
                            if ("est.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Estonianlanguage),"est");
                            }
                            if ("ell.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Greeklanguage),"ell");
                            }
                            if ("dan.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Danishlanguage),"dan");
                            }
                            if ("ces.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Czechlanguage),"ces");
                            }
                            if ("bul.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Bulgarianlanguage),"bul");
                            }
                            if ("ben.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Bengalilanguage),"ben");
                            }
                            if ("bel.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Belarusianlanguage),"bel");
                            }
                            if ("aze.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Azerbaijanilanguage),"aze");
                            }
                            if ("ara.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Arabiclanguage),"ara");
                            }
                            if ("afr.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Afrikaanslanguage),"afr");
                            }
                            if ("jpn.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Japaneselanguage),"jpn");
                            }
                            // Codes with an underscore, such as chi_sim and chi_tra, are passed
                            // through unchanged as the language code.
                            if ("chi_sim.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Chinese_Simplifiedlanguage),"chi_sim");
                            }
                            if ("chi_tra.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Chinese_Traditionallanguage),"chi_tra");
                            }
                            if ("vie.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Vietnameselanguage),"vie");
                            }
                            if ("deu.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Germanlanguage),"deu");
                            }
                            if ("rus.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Russianlanguage),"rus");
                            }
                            if ("fra.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Frenchlanguage),"fra");
                            }
                            // This is the last known name. Adding a language to this dialog needs
                            // another exact-match block here and a matching string resource.
                            if ("spa.traineddata".contentEquals(langPackFile)) {
                                atLeastOneLangSaved = true;
                                menuItem.setLanguage(context.getString(R.string.Spanishlanguage),"spa");
                            }

                            // Only matched rows are added. The select listener is attached to the
                            // row's language child view, not to the row itself, and it receives
                            // this view, the row and the dialog.
                            if(atLeastOneLangSaved) {
                                menuItem.findViewById(R.id.language).setOnClickListener(new OcrLanguageSelectListener(this, menuItem, dialog));
                                menuLayout.addView(menuItem);
                            }
                        }
                    }
                }
            }

            //Add "Add new language" option
            int height = (int) (50 * getContext().getResources().getDisplayMetrics().density + 0.5f);
            // The preceding line converts 50 dp to pixels with rounding. For example, density 3.0
            // gives (int)150.5 = 150 px and density 1.5 gives (int)75.5 = 75 px.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
            TextView addNewLanguage = new TextView(getContext());
            addNewLanguage.setLayoutParams(params2);
            addNewLanguage.setText(R.string.OCRAddLanguage);
            // Uses the platform's medium text style, so this entry does not follow the
            // rowHeight-based sizes used on the main screen.
            addNewLanguage.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
            addNewLanguage.setGravity(Gravity.CENTER);

            // The add-language entry receives this view and the dialog, just as the language rows
            // do.
            addNewLanguage.setOnClickListener(new PdfSettingsActionListener(this, dialog));
            // Added after the loop, so it is always the last entry, even when no language file was
            // found.
            menuLayout.addView(addNewLanguage);

        }


        // The vertical list is wrapped in a ScrollView so that a long list stays reachable on
        // small screens. It is set as the dialog's view before show() is called.
        scrollView.addView(menuLayout);
        dialog.setView(scrollView);
        dialog.show();
    }

    /**
     * Builds one row for each OcrLanguage constant, in declaration order.
     */
    public void showDownloadLanguages() {
        LayoutInflater mInflater= LayoutInflater.from(getContext());
        final View alertDialogLayout = mInflater.inflate(R.layout.languageselector, null);

        // The dialog is created before the rows so that each download listener can hold a
        // reference to it.
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .create();
        dialog.setTitle(R.string.OCRDownload);
        final ScrollView scrollView = new ScrollView(getContext());
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout menuLayout = new LinearLayout(getContext());
        menuLayout.setOrientation(LinearLayout.VERTICAL);
        // values() returns a new array in declaration order, which fixes the order of the rows.
        OcrLanguage[] allLangs = OcrLanguage.values();
        for(int i = 0; i<allLangs.length; i++) {
            final OcrLanguage allLang = allLangs[i];
            LanguagesMenu menuItem = new LanguagesMenu(getContext());
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            menuItem.setLayoutParams(params2);
            // Each row's listener receives this view, its own OcrLanguage constant and the dialog.
            // The code string passed to the row is left empty, so only the listener holds which
            // language the row stands for.
            menuItem.findViewById(R.id.language).setOnClickListener(new OcrLanguageDownloadListener(this, allLang, dialog));
            // Shows the constant's name field as the row text. Unlike the installed-languages
            // dialog, no display name is taken from resources here.
            menuItem.setLanguage(allLang.name, "");
            menuLayout.addView(menuItem);
        }
        scrollView.addView(menuLayout);
        dialog.setView(scrollView);
        dialog.show();
    }

    /**
     * Shows a one-button alert titled with the "please connect to the internet" message. Its Ok
     * button is handled by EmptyPdfSettingsDialogListener.
     */
    public void showNoInternetAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getContext().getString(R.string.pleaseConnectToInternet));
        builder.setPositiveButton("Ok", new EmptyPdfSettingsDialogListener(this));
        // Builder.show() creates the dialog and displays it in one step.
        builder.show();
    }

    public void setOCRLanguage(String langCode) {
        if (langCode.equals("eng")) {

        }
    }
}
