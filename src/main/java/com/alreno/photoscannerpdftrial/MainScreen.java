/*
 * Runs the scanner's main screen: onCreate resets the shared static state, restores preferences,
 * fixes the screen orientation, binds the gallery and edit-mode views, loads or installs the
 * native OCR libraries, seeds OCR credit settings on first run, and sets up ads and analytics
 * unless the build counts as paid. Most state sits in public static fields, so the gallery,
 * edit-mode and background task classes read and change it directly rather than through this
 * instance. Camera and gallery results arrive in onActivityResult, which either hands the image to
 * decode tasks for editing or, in batch mode, stores the shot as a new page and relaunches the
 * camera. onDestroy empties the recent-pages folder where camera shots are first written.
 */
package com.alreno.photoscannerpdftrial;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.batch.android.Batch;
import com.batch.android.BatchUnlockListener;
import com.batch.android.Config;
import com.batch.android.Offer;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForEditTextImage.EditTextImage;
import com.alreno.photoscannerpdftrial.ForEditTextImage.KeyboardVisibilityListener;
import com.alreno.photoscannerpdftrial.Utils.OtherAppsDialog;
import com.alreno.photoscannerpdftrial.Utils.PathResolver;
import com.saomiaowang.dlg.R;

import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as click and touch listener and as the unlock listener that onStart registers with Batch;
 * onClick and onRedeemAutomaticOffer have empty bodies, so those callbacks change nothing here.
 */
public class MainScreen extends FragmentActivity implements View.OnClickListener, View.OnTouchListener, BatchUnlockListener
{
    /**
     * Opened as "mysettings" in onCreate before loadSettings runs; onCreate also reads the
     * OCRCredits and Plus keys from it after seeding them on first run.
     */
    public static SharedPreferences preferences;
    /**
     * Decoded from the photo drawable in onCreate at full resource size.
     */
    public static Bitmap placeholderBitmap;
    public static ImageView emImageView;
    /**
     * Assigned from EditModeView.mainView in onCreate, so both names refer to the same view;
     * hideEditView resets and hides it.
     */
    public static Dimensions dimensionsView;
    public static GalleryView galleryView;
    public static EditModeView editModeView;
    public static Button shotButton;
    public static Button galleryButton;
    /**
     * Destination of the last page copied in batch mode, built as newDocPath plus the zero-padded
     * page number, for example "007.jpg"; the media scan notifier is created with this path.
     */
    public static String copiedPagePath;
    /**
     * Path of the image being processed: resolved from the returned URI for picked images, or the
     * fixed camera output file recentPagesPath + "000.jpg" for request 3.
     */
    public static String sourceImagePath;
    /**
     * Set to sourceImagePath just before DecodeImageTask starts in single-shot mode.
     */
    public static String previousSourcePath;
    public static String storedString;
    public static ProgressBar progressBar;
    public static DisplayMetrics displayMetrics;
    public static FragmentManager fragmentManager;
    public static AdView bannerAdView;
    public static AdRequest bannerAdRequest;
    /**
     * Bottom space in pixels kept free for the banner; setupBannerAd sets it from thumbSizeLarge
     * when online and to 0 when offline.
     */
    public static int bannerHeightPx;
    public static AdSize adSize;
    public static View blueLineView;
    public static InterstitialAd interstitialAd;

    /**
     * Taken from the OpenCVcanApply preference (1 means on) and forced to false whenever
     * openCvAllowed is false.
     */
    public static boolean openCvEnabled;
    public static KeyboardVisibilityListener textImageController;
    public static ProgressDialog progressDialog;
    /**
     * Assigned in onCreate; isPackageInstalled uses it, so that method depends on onCreate having
     * run first.
     */
    public static Activity mainActivity;

    /**
     * Raw path part of the returned URI; it is printed to standard output and used for nothing
     * else here.
     */
    private String fileManagerPath;

    public static boolean firstLaunch = true;
    public static boolean isPerspectiveActive = false;
    public static boolean adsAllowed = true;
    /**
     * Set to true in onCreate when the tessdata test folder exists; while false, ads, Flurry
     * sessions and the photo-count event are active.
     */
    public static boolean isPaidVersion = false;
    /**
     * When true, every ad request built here registers a test device id before loading.
     */
    public static boolean isTestDevice = true;
    public static int retries = 0;
    boolean resumed;
    public static boolean sessionActive = true;
    public static float defaultTopRatio = 0.5f;
    public static float defaultBottomRatio = 0.5f;
    /**
     * Holds an ActivityInfo orientation constant; onConfigurationChanged updates it and
     * updateAdSizes picks its dp values from it.
     */
    public static int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * A value of 1 makes onCreate and the cancel path request SCREEN_ORIENTATION_UNSPECIFIED,
     * overriding the fixed orientation.
     */
    public static int autoOrientation = 0;
    public static int scanCount = 0;
    /**
     * Reset to 0 in onCreate, then read from OCRCredits if that key exists.
     */
    public static int ocrCredits = 0;
    /**
     * Written to OCRCredits on first run, when the tessdata folder is created.
     */
    private int defaultCredits = 20;
    /**
     * Lets the edit-mode hint toast appear at most once per activity instance; the cancel path
     * clears it after its first pass.
     */
    private boolean showOcrPrompt = true;
    private boolean firstResult = true;
    private boolean previewEnabled = true;
    private NativeLibCopyTask ocrSetupTask;
    /**
     * External storage root path, read in onCreate and refreshed in onResume.
     */
    private String storageRoot = "";
    private boolean showWelcome = true;
    private boolean cameraPending = false;
    private boolean intentPending = false;
    private boolean sdCardAvailable = true;
    private boolean deleteOnExit = false;
    private String tempPath = "";

    public static long timeoutMillis = 1770000L;

    /**
     * With 0, every shot goes to the editor; with another value, camera shots are stored straight
     * as pages and the camera restarts, and the cancel path finishes the document only when the
     * value is 1.
     */
    public static int batchMode = 0;

    public static float edgeThreshold = 0.3f;
    public static boolean showHints = true;
    public static boolean pendingGalleryHide = false;
    public static boolean editModeEnabled = true;
    /**
     * Rotated by -90 degrees in onCreate.
     */
    public static Matrix rotationMatrix = new Matrix();
    public static boolean cropEnabled = true;

    public static boolean photoTaken = false;
    public static boolean imageReady = false;
    public static boolean touchDown = false;
    /**
     * Set to true once a gallery or camera result has been accepted; the batch finishing step on
     * cancel requires it.
     */
    public static boolean captureStarted = false;
    /**
     * True when the current image came from request 1, which sends it to the editor even in batch
     * mode.
     */
    public static boolean captureFromGallery = false;
    public static boolean galleryOpened = false;
    public static boolean processing = false;
    public static String ocrLanguageCode = "eng";
    public static String ocrLanguageName = "English";
    public static boolean plusSubscribed = true;
    /**
     * Banner height in dp used for bannerHeightPx; updateAdSizes replaces the default 16 with 48,
     * 66 or 106.
     */
    public static int thumbSizeLarge = 16;
    /**
     * Distance in dp from the bottom at which setupBannerAd places the 2 dp line view.
     */
    public static int bottomMarginDp = 50;
    /**
     * Counts shots sent to the editor this session; it drives the interstitial schedule and is
     * logged to Flurry in onStop.
     */
    public static int photoCount = 0;
    /**
     * With 3, an interstitial is shown when photoCount is 0, 3, 6 and so on, and OtherAppsDialog
     * opens on launches whose counter is 3, 6, 9.
     */
    public static int adInterval = 3;
    public static boolean firstStart = true;
    public static boolean galleryReady = true;
    public static boolean scanning = false;
    public static boolean openCvAllowed = true;
    public static boolean openCvAvailable = false;
    /**
     * Callback that onResume passes to OpenCVLoader.initAsync when the OpenCV engine package is
     * installed.
     */
    public static LoaderCallbackInterface openCvLoader = new LibraryLoaderCallback(mainActivity);
    /**
     * Launch counter read and incremented by loadSettings, then tested against adInterval in
     * onCreate.
     */
    public int startCount = 0;

    private static String emptyText = "";

    // Image views for preview
    private ImageView previewView1;
    private ImageView previewView2;

    /**
     * Hands the document index to a new AdRequestTask and starts it with execute(); nothing comes
     * back to the caller.
     */
    void loadPageAsync(int docIndex)
    {
        AdRequestTask loadTask = new AdRequestTask(this, docIndex);
        loadTask.execute();
    }

    /** Closes a stream on an error path; a failure to close is ignored. */
    public static void closeQuietly(Closeable stream) {
        // A null stream is skipped, so callers can pass a stream that was never opened.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies raw bytes in 1024-byte chunks, overwriting toFile; the nested finally blocks close
     * the output and then the input even when a read or write throws, and the input is still
     * closed if the output cannot be opened. The target's parent folder must exist, which is why
     * the batch path calls mkdirs first.
     */
    public void copyFile(File fromFile, File toFile) throws IOException
    {
        InputStream in = new FileInputStream(fromFile);
        try {
            OutputStream out = new FileOutputStream(toFile);
            try {
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of stream, so the test for a positive count ends the loop
                // there.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // The new base context is passed to PluginBundle only after super has attached it.
        PluginBundle.attachBaseContext(newBase);
    }

    @Override
    public void onBackPressed()
    {
        // Back handling is left entirely to PluginBundle with argument 1; super is not called, so
        // the default finish does not happen here.
        PluginBundle.onBackPressed(this, 1);
    }

    /**
     * Marks the image as ready, resets and hides the dimensions view, and clears the processing
     * and pending-intent flags; the cancel path of onActivityResult calls it.
     */
    public void hideEditView()
    {
        imageReady = true;
        dimensionsView.resetState();

        dimensionsView.setVisibility(View.INVISIBLE);

        processing = false;

        intentPending = false;
    }

    /**
     * A null preferences object leaves every field unchanged and skips the launch counter. Several
     * stored keys feed fields with different names, for example Margins into
     * GalleryView.pendingDocIndex, so the key strings must stay as they are to read values saved
     * earlier.
     */
    private void loadSettings(SharedPreferences prefs)
    {
        if(prefs == null)
            return;

        screenOrientation = prefs.getInt("ScreenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        autoOrientation = prefs.getInt("ScreenAutoOrientation", 0);
        GalleryView.pendingDocIndex = prefs.getInt("Margins", 0);
        GalleryView.defaultQuality = prefs.getInt("Quality", 2);
        batchMode = prefs.getInt("BatchMode", 0);
        GalleryView.gridOffsetY = prefs.getInt("OpenPDF", 0);
        GalleryView.gridOffsetX = prefs.getInt("HideDeleteAlert", 0);
        openCvEnabled = prefs.getInt("OpenCVcanApply", 1) == 1;
        // The openCvAllowed switch wins over the stored OpenCVcanApply value.
        if(!openCvAllowed)
            openCvEnabled = false;

        // Both Dimensions flags are stored as ints, with 1 meaning true.
        Dimensions.dialogDismissed = prefs.getInt("AutoFilter", 0) == 1;
        Dimensions.dialogVisible = prefs.getInt("AutoCorrect", 0) == 1;
        ocrLanguageCode = prefs.getString("OCRLanguageCodeValue", "eng");
        ocrLanguageName = prefs.getString("OCRLanguageNameValue", "English");
        GalleryView.fileSizeMode = prefs.getInt("PageOrientation", 1);
        GalleryView.autoRotate = prefs.getInt("PageAutoOrientation", 1);
        GalleryView.pendingFormat = prefs.getInt("PageSize", 2);

        // Increments the launch counter and writes it back with apply(), which saves in the
        // background; a stored 4 gives startCount 5.
        startCount = prefs.getInt("startsCounter", 0);
        startCount++;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("startsCounter", startCount);
        editor.apply();
    }

    // Returns false for the Samsung models listed below
    public static boolean isSupportedModel(){
        boolean res = true;
        String curModel = Build.MODEL;
        if(
                curModel.contains("SM-N910F") ||
                        curModel.contains("SM-N916K") ||
                        curModel.contains("SM-N916K") ||
                        curModel.contains("SM-N916L") ||
                        curModel.contains("SM-N916S") ||
                        curModel.contains("SM-N910H") ||
                        curModel.contains("SM-N910C") ||
                        curModel.contains("SM-N910K") ||
                        curModel.contains("SM-N910L") ||
                        curModel.contains("SM-N910S") ||
                        curModel.contains("SM-N910U") ||
                        curModel.contains("SM-N910F") ||
                        curModel.contains("SM-N910G") ||
                        curModel.contains("SM-N910X") ||
                        curModel.contains("SAMSUNG-SM-N910A") ||
                        curModel.contains("SM-N910F") ||
                        curModel.contains("SM-N910W8") ||
                        curModel.contains("SM-N9100") ||
                        curModel.contains("SM-N9106W") ||
                        curModel.contains("SM-N9108V") ||
                        curModel.contains("SM-N9109W") ||
                        curModel.contains("SM-N9100") ||
                        curModel.contains("SM-N910P") ||
                        curModel.contains("SM-N910T") ||
                        curModel.contains("SM-N910R4") ||
                        curModel.contains("SM-N910V") ||
                        curModel.contains("SCL24") ||
                        curModel.contains("SM-N915K") ||
                        curModel.contains("SM-N915L") ||
                        curModel.contains("SM-N915S") ||
                        curModel.contains("SM-N9150") ||
                        curModel.contains("SM-N915F") ||
                        curModel.contains("SM-N915FY") ||
                        curModel.contains("SM-N915G") ||
                        curModel.contains("SM-N915X") ||
                        curModel.contains("SAMSUNG-SM-N915A") ||
                        curModel.contains("SM-N915W8") ||
                        curModel.contains("SM-N9150") ||
                        curModel.contains("SM-N915P") ||
                        curModel.contains("SM-N915T") ||
                        curModel.contains("SM-N915R4") ||
                        curModel.contains("SM-N915V") ||
                        curModel.contains("SM-G900H") ||
                        curModel.contains("SM-G9008W") ||
                        curModel.contains("SM-G9009W") ||
                        curModel.contains("SM-G900F") ||
                        curModel.contains("SM-G900FQ") ||
                        curModel.contains("SM-G900I") ||
                        curModel.contains("SM-G900M") ||
                        curModel.contains("SM-G900MD") ||
                        curModel.contains("SM-G900T1") ||
                        curModel.contains("SM-G900R7") ||
                        curModel.contains("SAMSUNG-SM-G900AZ") ||
                        curModel.contains("SAMSUNG-SM-G900A") ||
                        curModel.contains("SM-G900W8") ||
                        curModel.contains("SM-G9006W") ||
                        curModel.contains("SM-G900K") ||
                        curModel.contains("SM-G900L") ||
                        curModel.contains("SM-G900R6") ||
                        curModel.contains("SM-G900S") ||
                        curModel.contains("SM-G900P") ||
                        curModel.contains("SM-G900T") ||
                        curModel.contains("SM-G900R4") ||
                        curModel.contains("SM-G900V") ||
                        curModel.contains("SM-G900X") ||
                        curModel.contains("SM-G906K") ||
                        curModel.contains("SM-G906L") ||
                        curModel.contains("SM-G906S") ||
                        curModel.contains("SM-G850F") ||
                        curModel.contains("SM-G850FQ") ||
                        curModel.contains("SM-G850M") ||
                        curModel.contains("SM-G850X") ||
                        curModel.contains("SM-G850Y") ||
                        curModel.contains("SAMSUNG-SM-G850A") ||
                        curModel.contains("SM-G850W") ||
                        curModel.contains("SM-G8508S") ||
                        curModel.contains("SM-G850K") ||
                        curModel.contains("SM-G850L") ||
                        curModel.contains("SM-G850S") ||
                        curModel.contains("SM-G920F") ||
                        curModel.contains("SM-G920I") ||
                        curModel.contains("SM-G920X") ||
                        curModel.contains("SAMSUNG-SM-G920AZ") ||
                        curModel.contains("SAMSUNG-SM-G920A") ||
                        curModel.contains("SM-G920W8") ||
                        curModel.contains("SM-G9200") ||
                        curModel.contains("SM-G9208") ||
                        curModel.contains("SM-G9209") ||
                        curModel.contains("SM-G920K") ||
                        curModel.contains("SM-G920L") ||
                        curModel.contains("SM-G920T1") ||
                        curModel.contains("SM-G920S") ||
                        curModel.contains("SM-G920P") ||
                        curModel.contains("SM-G920T") ||
                        curModel.contains("SM-G920R4") ||
                        curModel.contains("SM-G920V") ||
                        curModel.contains("SCV31") ||
                        curModel.contains("SM-G925F") ||
                        curModel.contains("SM-G925I") ||
                        curModel.contains("SM-G925X") ||
                        curModel.contains("SAMSUNG-SM-G925A") ||
                        curModel.contains("SM-G925W8") ||
                        curModel.contains("SM-G9250") ||
                        curModel.contains("SM-G925K") ||
                        curModel.contains("SM-G925L") ||
                        curModel.contains("SM-G925S") ||
                        curModel.contains("SM-G925P") ||
                        curModel.contains("SM-G925T") ||
                        curModel.contains("SM-G925R4") ||
                        curModel.contains("SM-G925V") ||
                        curModel.contains("SCH-I905")
                )
            res = false;
        return res;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns true only when an active network exists and reports itself both available and
        // connected; with no active network it returns false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected();
    }

    public static boolean isPackageInstalled(String packagename)
    {
        // Any installed package name returns true; NameNotFoundException is the signal for false.
        PackageManager pm = mainActivity.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Loads an interstitial ad in the background, so it's ready when needed
    public void loadInterstitialAd()
    {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getBaseContext().getString(R.string.admob_publisher_inter_id));
        AdRequest adRequest = null;
        if(isTestDevice)
        {
            adRequest = new AdRequest.Builder()
                    .addTestDevice("YOUR_TEST_DEVICE_ID")
                    .build();
        }
        else
        {
            adRequest = new AdRequest.Builder().build();
        }
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Undoes one level of edit-mode state per call. A frozen text image discards its freehand
     * drawing and leaves apply and rotate modes; otherwise the first active tool among size,
     * rotate, color and filter is cleared and exited; with no tool active the view is asked to
     * confirm leaving edit mode.
     */
    public static void refreshEditMode()
    {
        if(EditTextImage.frozen)
        {
            EditModeView.mainView.textImage.discardFreehand();

            EditModeView.exitApplyMode();
            EditModeView.exitRotateMode();
            EditModeView.mainView.invalidate();
        }
        else if(EditModeView.sizeEditing || EditModeView.rotateEditing || EditModeView.colorEditing
                || EditModeView.filterEditing)
        {
            // Only the first matching mode in this order is exited, so two active flags need two
            // calls.
            if(EditModeView.sizeEditing)
            {
                //disable size edit
                EditModeView.mainView.textImage.clearText();

                EditModeView.exitSizeMode();
                EditModeView.mainView.invalidate();
            }
            else if(EditModeView.rotateEditing)
            {
                //disable rotate edit

                EditModeView.exitRotateMode();
                EditModeView.mainView.invalidate();
            }
            else if(EditModeView.colorEditing)
            {
                EditModeView.mainView.textImage.clearRedPaths();

                EditModeView.exitColorMode();
                EditModeView.mainView.invalidate();
            }
            else if(EditModeView.filterEditing)
            {
                EditModeView.mainView.textImage.clearWhitePaths();

                EditModeView.exitFilterMode();
                EditModeView.mainView.invalidate();
            }

            // After a tool is cancelled, save and back are offered again if the image still holds
            // edits.
            if((EditModeView.mainView.textImage.edited))
                EditModeView.showSaveAndBack();
        }
        else
        {
            editModeView.confirmExit();
        }
    }

    /**
     * Online, places a banner at the bottom of the content frame and shrinks the gallery and edit
     * views by its height; offline, removes any banner and gives both views the full area.
     */
    public void setupBannerAd()
    {
        if(isNetworkConnected())
        {
            // Refreshes thumbSizeLarge and bottomMarginDp for the current orientation before they
            // are converted to pixels.
            updateAdSizes();
            // Converts 2 dp to pixels with rounding: at density 2.0 this gives (int) 4.5, which is
            // 4.
            int yCorr = (int) ((2 * displayMetrics.density) + 0.5f);
            RelativeLayout.LayoutParams newParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, yCorr);
            newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // At density 2.0 and bottomMarginDp 57 the margin is (int) 114.5, which is 114 px.
            newParams.setMargins(0, 0, 0, (int) ((bottomMarginDp * displayMetrics.density) + 0.5f));
            blueLineView.setLayoutParams(newParams);
            // With thumbSizeLarge 66 at density 2.0 the reserved height is (int) 132.5, which is
            // 132 px.
            bannerHeightPx = (int) ((thumbSizeLarge * displayMetrics.density) + 0.5f);
            // An earlier banner is removed first so repeated calls do not stack banners in the
            // content frame.
            if(bannerAdView != null)
                ((FrameLayout) this.getWindow().getDecorView().findViewById(android.R.id.content)).removeView(bannerAdView);
            bannerAdView = new AdView(this);
            bannerAdView.setAdUnitId(getBaseContext().getString(R.string.admob_publisher_id));
            bannerAdView.setAdSize(AdSize.SMART_BANNER);
            FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            adParams.gravity = Gravity.BOTTOM;
            ((FrameLayout) this.getWindow().getDecorView().findViewById(android.R.id.content)).addView(bannerAdView);
            // Layout params are applied after the view has been added to the frame; Gravity.BOTTOM
            // pins it to the bottom edge.
            bannerAdView.setLayoutParams(adParams);


            bannerAdView.setEnabled(true);
            bannerAdView.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The bottom margin keeps the gallery and edit views clear of the banner area.
            newLayoutParams.setMargins(0, 0, 0, bannerHeightPx);
            galleryView.setLayoutParams(newLayoutParams);
            editModeView.setLayoutParams(newLayoutParams);

            bannerAdRequest = null;



            // Test-device requests and normal requests differ only in the registered test device.
            if(isTestDevice)
            {
                bannerAdRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_TEST_DEVICE_ID")
                        .build();
            }
            else
            {
                bannerAdRequest = new AdRequest.Builder().build();
            }
            bannerAdView.loadAd(bannerAdRequest);

            // The listener is attached after loadAd has been called on the same view.
            bannerAdView.setAdListener(new AdLoadListener(this));
        }
        else
        {
            // With no network nothing is reserved, and the views below are reset to full size
            // without margins.
            bannerHeightPx = 0;
            if(bannerAdView != null)
                ((FrameLayout) this.getWindow().getDecorView().findViewById(android.R.id.content)).removeView(bannerAdView);
            RelativeLayout.LayoutParams newLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            galleryView.setLayoutParams(newLayoutParams);
            editModeView.setLayoutParams(newLayoutParams);
        }
    }

    /**
     * Portrait thresholds are tested in ascending order and a later match overwrites an earlier
     * one: smallestScreenWidthDp 400 gives 66/57 with BANNER, 500 gives 106/97 with FULL_BANNER,
     * 800 gives 106/97 with LEADERBOARD. Below 320 the values are left unchanged.
     */
    public void updateAdSizes()
    {
        if(screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
            int scaledWidthDPI = getBaseContext().getResources().getConfiguration().smallestScreenWidthDp;

            if(scaledWidthDPI >= 320)
            {
                thumbSizeLarge = 66;
                bottomMarginDp = 57;
                adSize = AdSize.BANNER;
            }
            if(scaledWidthDPI >= 468)
            {
                thumbSizeLarge = 106;
                bottomMarginDp = 97;
                adSize = AdSize.FULL_BANNER;
            }

            if(scaledWidthDPI >= 728)
            {
                thumbSizeLarge = 106;
                bottomMarginDp = 97;
                adSize = AdSize.LEADERBOARD;
            }
        }

        // Landscape uses the longer screen side in dp: 1920 px at density 3 is 640 dp, giving
        // 48/39; 2560 px at density 2 is 1280 dp, giving 106/97. Orientations other than portrait
        // and landscape change nothing.
        if(screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            int scaledWidthDPI = 0;
            if(displayMetrics.heightPixels > displayMetrics.widthPixels)
                scaledWidthDPI = (int)(displayMetrics.heightPixels / displayMetrics.density);
            else
                scaledWidthDPI = (int)(displayMetrics.widthPixels / displayMetrics.density);

            if(scaledWidthDPI <= 682)
            {
                thumbSizeLarge = 48;
                bottomMarginDp = 39;
            }

            if(scaledWidthDPI > 682)
            {
                thumbSizeLarge = 106;
                bottomMarginDp = 97;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration){
        // Records the new orientation and rebuilds the gallery and edit-mode layouts for it
        // without recreating the activity.
        super.onConfigurationChanged(configuration);

        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // land
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

            galleryView.reinitLandscapeLayout(getBaseContext());
            editModeView.initLandscapeLayout(getBaseContext());
        }
        else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            //portrait
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            galleryView.reinitPortraitLayout(getBaseContext());
            editModeView.initPortraitLayout(getBaseContext());
        }
    }

    @Override
    public void onCreate(Bundle icicle)
    {
        // Batch is configured here so its settings exist before Batch.onStart runs in onStart.
        super.onCreate(icicle);
        Batch.setConfig(new Config("YOUR_BATCH_API_KEY"));

        // StateLoadTask is started before preferences are read and before the views are bound.
        StateLoadTask loadingTask = new StateLoadTask(this);
        loadingTask.execute();

        // Static fields outlive the activity instance inside one process, so these are reset on
        // every creation.
        photoCount = 0;

        galleryReady = true;

        firstLaunch = true;

        screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        autoOrientation = 0;
        preferences = getSharedPreferences("mysettings", MODE_PRIVATE);

        // Stored values replace the orientation defaults set just above.
        loadSettings(preferences);

        if(screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if(screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Auto orientation overrides the fixed orientation requested above.
        if(autoOrientation == 1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);



        fragmentManager = getSupportFragmentManager();

        Dimensions.isFinished = false;
        Dimensions.glInfoReady = false;


        firstStart = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // Screen metrics are captured once here; setupBannerAd and updateAdSizes use them for dp
        // to pixel conversion.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Window features have to be requested before setContentView, so these calls must stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);

        setContentView(R.layout.mainlandscape);

        // Watches the main layout and calls EditDoneListener on keyboard visibility changes.
        textImageController = new KeyboardVisibilityListener(findViewById(R.id.mainLayout));
        textImageController.addCallback(new EditDoneListener(this));

        // From here on isPackageInstalled can use mainActivity.
        mainActivity = this;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        options.inPurgeable = true;
        options.inScaled = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        placeholderBitmap = BitmapFactory.decodeResource(getBaseContext().getResources(), R.drawable.photo);

        // Appending "" turns the path into a new String; the value is refreshed again in onResume.
        storageRoot = Environment.getExternalStorageDirectory().getPath() + "";

        previewView1 = (ImageView) findViewById(R.id.previewIV1);
        previewView2 = (ImageView) findViewById(R.id.previewIV2);

        previewView1.setVisibility(View.INVISIBLE);
        previewView2.setVisibility(View.INVISIBLE);

        galleryView = (GalleryView) findViewById(R.id.gallery);
        galleryView.parentActivity = this;


        editModeView = (EditModeView) findViewById(R.id.emview);
        editModeView.setVisibility(View.INVISIBLE);

        emImageView = (ImageView) findViewById(R.id.emImageViewMain);
        emImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        emImageView.setVisibility(View.VISIBLE);

        // dimensionsView and EditModeView.mainView are one object, and Dimensions draws its
        // preview into emImageView.
        dimensionsView = EditModeView.mainView;
        Dimensions.previewView = emImageView;
        dimensionsView.setVisibility(View.INVISIBLE);

        rotationMatrix.setRotate(-90);

        shotButton = (Button) findViewById(R.id.shotBtn);
        shotButton.setBackgroundResource(R.drawable.photo);
        shotButton.setOnClickListener(this);

        galleryButton = (Button) findViewById(R.id.galleryBtn);
        galleryButton.setBackgroundResource(R.drawable.pdf);
        galleryButton.setOnClickListener(this);
        galleryButton.setVisibility(View.VISIBLE);

        progressBar = (ProgressBar)findViewById(R.id.progressBarGallery);
        progressBar.setVisibility(View.GONE);

        blueLineView = findViewById(R.id.blueLine);

        // Folder of OCR language data; its absence marks a first run below.
        File sFile = new File(GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + "/tessdata/tesseract-ocr/tessdata/");

        // The three native libraries are looked for in the app's private files folder.
        File file = new File(getBaseContext().getFilesDir() + "/" + "libtess.so");
        File fileLepton = new File(getBaseContext().getFilesDir() + "/" + "liblept.so");
        File fileOpenCV = new File(getBaseContext().getFilesDir() + "/" + "libvudroid.so");

        // Load the native libraries if they are installed, otherwise install them
        if (file.exists() && fileLepton.exists() && fileOpenCV.exists()) {
            // The libraries are loaded in a fixed order; an UnsatisfiedLinkError from any of them
            // only shows a toast and onCreate carries on.
            try
            {
                System.load(getBaseContext().getFilesDir() +"/" + "libvudroid.so");
                System.load(getBaseContext().getFilesDir() +"/" + "liblept.so");
                System.load(getBaseContext().getFilesDir() +"/" + "libtess.so");
            }
            catch (UnsatisfiedLinkError e)
            {
                editModeView.showToast("ERROR #000OCR! Libs not loaded!");
            }
        }
        else
        {
            // If any of the three files is missing, NativeLibCopyTask is started and no
            // System.load happens in this method.
            ocrSetupTask = new NativeLibCopyTask(MainScreen.this);
            ocrSetupTask.execute();
        }

        // On first run the data folder is created, OCR data copying starts, and OCRCredits is
        // seeded with 20 and Plus with true; the second apply() also commits both values.
        if (!sFile.exists()) {
            sFile.mkdirs();
            OcrDataCopyTask loadTask = new OcrDataCopyTask(this);
            loadTask.execute();

            SharedPreferences.Editor editor = preferences.edit();

            editor.putInt("OCRCredits", defaultCredits);
            editor.apply();

            editor.putBoolean("Plus", true);
            editor.apply();
        }

        sFile = new File(GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + "/tessdata/tesseract-ocr/test/");


        // The test folder's presence turns on the paid flag for this process.
        if(sFile.exists())
        {
            isPaidVersion = true;
        }


        // Ads run unless both adsAllowed and isPaidVersion are true; OtherAppsDialog also opens on
        // launches whose counter divides by adInterval.
        if(!adsAllowed || !isPaidVersion)
        {
            setupBannerAd();
            loadInterstitialAd();
            if(startCount % adInterval == 0)
                OtherAppsDialog.show();
        }


        // Analytics start only for unpaid builds; onStart and onStop apply the same check.
        if(!isPaidVersion)
        {
            FlurryAgent.setLogEnabled(false);
            FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        }
        // Credits stay 0 if OCRCredits was never written; after a first run they read as 20.
        ocrCredits = 0;

        if(preferences.contains("OCRCredits"))
        {
            ocrCredits = preferences.getInt("OCRCredits", defaultCredits);
        }

        // Without a stored Plus key the static keeps its current value.
        if(preferences.contains("Plus"))
        {
            plusSubscribed = preferences.getBoolean("Plus", true);
        }
    }

    @Override
    public void onStart()
    {
        // The unlock listener is registered before Batch.onStart so offers arriving during start
        // reach this activity.
        super.onStart();

        if(!isPaidVersion)
            FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

        Batch.Unlock.setUnlockListener(this);
        Batch.onStart(this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        // Batch sees the new intent before the framework handles it.
        Batch.onNewIntent(this, intent);

        super.onNewIntent(intent);
    }

    @Override
    public void onRedeemAutomaticOffer(Offer offer)
    {
    }

    @Override
    public void onStop()
    {
        // Batch is stopped before super.onStop; for unpaid builds the session's photo count is
        // logged as a string before the analytics session ends.
        Batch.onStop(this);

        super.onStop();

        if(!isPaidVersion)
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Number", Integer.toString(photoCount));
            FlurryAgent.logEvent("Number of photos", params);
            FlurryAgent.onEndSession(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {

        // Records whether a finger is down in touchDown; returning true consumes every event
        // passed to this listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchDown = true;

        } else if(event.getAction() == MotionEvent.ACTION_UP)
        {
            touchDown = false;
        }

        return true;
    }

    /**
     * Reads the DATA column for the URI; null comes back when the query gives no cursor or an
     * empty one, and callers then fall back to PathResolver. managedQuery leaves the cursor's
     * lifecycle to the activity, so it is not closed here.
     */
    public String getRealPathFromUri(Uri contentUri)
    {
        String res = null;

        String[] proj={MediaStore.Images.Media.DATA};

        Cursor cursor = managedQuery(contentUri, proj, null, null, null);
        if( cursor!=null )
        {
            int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.moveToFirst())
                res = cursor.getString(column_index);
        }

        return res;
    }

    @Override
    public void onClick(View view)
    {
    }

    @Override
    public void onDestroy()
    {
        // Batch and the banner are released before temporary files are removed and before
        // super.onDestroy.
        Batch.onDestroy(this);

        if(bannerAdView != null)
        {
            bannerAdView.destroy();
        }

        if(!isPaidVersion)
        {
            if (interstitialAd!=null)
            {
                interstitialAd.isLoaded();
            }
        }
        // Deletes the files directly inside the recent-pages folder, such as the camera output
        // 000.jpg; a non-empty subfolder is not removed because File.delete does not recurse.
        File file = new File(GalleryView.recentPagesPath);
        if (file.isDirectory())
        {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++)
            {
                new File(file, children[i]).delete();
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // OpenCV is initialised asynchronously only when the engine package is installed and
        // allowed; otherwise PDFSettingsView refreshes its OpenCV state.
        if(isPackageInstalled("org.opencv.engine") && openCvAllowed)
        {
            OpenCVLoader.initAsync("2.4.9", mainActivity, openCvLoader);
        }
        else
        {
            PDFSettingsView.refreshOpenCVState();
        }

        // The maximum texture size is queried again on every resume.
        Dimensions.queryMaxTextureSize();

        storageRoot = Environment.getExternalStorageDirectory().getPath() + "";
    }

    @Override
    public void onOptionsMenuClosed(Menu menu)
    {
    }

    /**
     * RESULT_OK with pickImageRequest decodes the picked image; requests 1 and 3 reset the edit
     * toolbar, save the image, then send it to the editor or store it as a batch page.
     * RESULT_CANCELED for any other request restores the gallery, hides the edit view and finishes
     * a batch document.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (resultCode == RESULT_OK)
        {
            if (requestCode == editModeView.pickImageRequest)
            {
                cameraPending = false;
                Uri selectedImageUri = intent.getData();
                fileManagerPath = selectedImageUri.getPath();

                // The media store path is tried first; PathResolver is asked only when that lookup
                // returns null.
                sourceImagePath = getRealPathFromUri(selectedImageUri);

                if (sourceImagePath == null) {
                    sourceImagePath = PathResolver.getPath(getBaseContext(), selectedImageUri);
                }
                if (fileManagerPath != null) {
                    System.out.println(fileManagerPath);

                } else {
                    System.out.println("filemanagerstring is null");
                }


                // Decoding starts only with a resolved path; otherwise a toast at the top reports
                // it.
                if (sourceImagePath != null) {
                    DecodeScaledTask decode = new DecodeScaledTask(this);
                    decode.execute();

                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.messageNullStringPath, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                }


            }
            // Request 1 carries a picked image URI; request 3 is a camera capture written to a
            // fixed file.
            if (requestCode == 1 || requestCode == 3)
            {
                // Returns the edit toolbar buttons to their default icons and labels and clears
                // the edited flag before a new image loads.
                isPerspectiveActive = false;

                ((ImageView) EditModeView.perspectiveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.perspective);
                ((TextView) EditModeView.perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconPerspective);

                ((ImageView) EditModeView.galleryButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.ocralt);
                ((TextView) EditModeView.galleryButton.findViewById(R.id.textForButton)).setText(ocrLanguageName);

                EditModeView.setSaveIcon();
                EditModeView.showPerspectiveButton();

                EditModeView.edited = false;

                ((ImageView) EditModeView.shotButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.photo);
                ((TextView) EditModeView.shotButton.findViewById(R.id.textForButton)).setText(R.string.iconCapture);

                // The welcome view is hidden once an image has arrived.
                if (GalleryView.helloScreenView.getVisibility() == View.VISIBLE)
                    GalleryView.helloScreenView.setVisibility(View.INVISIBLE);

                cameraPending = false;
                if (requestCode == 1) {
                    Uri selectedImageUri = intent.getData();
                    fileManagerPath = selectedImageUri.getPath();

                    sourceImagePath = getRealPathFromUri(selectedImageUri);
                    if (sourceImagePath == null) {
                        sourceImagePath = PathResolver.getPath(getBaseContext(), selectedImageUri);
                    }
                    if (fileManagerPath != null) {
                        System.out.println(fileManagerPath);

                    } else {
                        System.out.println("filemanagerstring is null");
                    }
                    GalleryView.isDialogShown = false;
                    captureStarted = true;
                    captureFromGallery = true;
                } else {
                    // The camera writes to recentPagesPath + "000.jpg", as "%03d" formats 0 as
                    // 000.
                    sourceImagePath = String.format(GalleryView.recentPagesPath + "%03d.jpg", (int) 0);
                    GalleryView.isDialogShown = false;
                    captureStarted = true;
                    captureFromGallery = false;
                }
                if (sourceImagePath != null) {
                    // The save task is started before the image is sent on to the editor or the
                    // batch path.
                    SaveImageTask saveImageTask = new SaveImageTask(this);
                    saveImageTask.execute();
                    // Gallery picks go to the editor even in batch mode.
                    if (batchMode == 0 || captureFromGallery) {
                        // A loaded interstitial shows when photoCount is a multiple of adInterval;
                        // with 3 that is the first, fourth and seventh shot, and a fresh ad starts
                        // loading right after.
                        if ((!adsAllowed || !isPaidVersion) && (interstitialAd != null && interstitialAd.isLoaded() && (photoCount % adInterval == 0))) {
                            interstitialAd.show();

                            loadInterstitialAd();

                        }
                        photoCount++;

                        previousSourcePath = sourceImagePath;

                        DecodeImageTask decodeTask = new DecodeImageTask(this);
                        decodeTask.execute();
                    } else {
                        // Batch mode: store the shot as a new page and start the camera again
                        boolean pageSaved = false;
                        // Copies the shot into the open document folder as the next page, for
                        // example pageCount 4 gives 004.jpg and th004.jpg.
                        try {
                            File dirFile = new File(GalleryView.newDocPath);
                            if (!dirFile.exists())
                                dirFile.mkdirs();
                            copiedPagePath = GalleryView.newDocPath + String.format("%03d.jpg", (int) GalleryView.pageCount);
                            File fTo = new File(copiedPagePath);
                            File f = new File(sourceImagePath);
                            copyFile(f, fTo);

                            // Decodes at half resolution in ARGB_8888 as the source for the
                            // thumbnail.
                            BitmapFactory.Options scaleOptions = new BitmapFactory.Options();
                            scaleOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            scaleOptions.inSampleSize = 2;
                            scaleOptions.inPurgeable = true;
                            scaleOptions.inScaled = true;

                            Bitmap bmp = BitmapFactory.decodeFile(sourceImagePath, scaleOptions);

                            // The cast makes this float division: thumbWidth 200 and a decoded
                            // width of 1600 give 0.125 times 1.5, which is 0.1875.
                            float scale_region = (float) GalleryView.thumbWidth / bmp.getWidth() * 1.5f;

                            // With scale 0.1875 a 1600x1200 bitmap becomes 300x225, without
                            // filtering.
                            bmp = Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale_region), (int) (scale_region * bmp.getHeight()), false);

                            try {
                                String path_name = GalleryView.newDocPath + String.format("th%03d.jpg", (int) GalleryView.pageCount);
                                FileOutputStream out = new FileOutputStream(path_name);
                                try {
                                    // Write the thumbnail as JPEG
                                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                    out.flush();
                                } finally {
                                    out.close();
                                }
                                // Set only after the thumbnail is written; if copying or writing
                                // fails, no page is added and pageCount stays, so the next shot
                                // reuses that number.
                                pageSaved = true;

                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            // Other failures land here, including the NullPointerException when
                            // decodeFile returns null.
                            e.printStackTrace();
                        }

                        if (pageSaved) {
                            // The notifier gets its connection before connect() so it already
                            // holds it when the connection callbacks arrive.
                            MediaScanNotifier msn = new MediaScanNotifier(copiedPagePath);
                            MediaScannerConnection msc = new MediaScannerConnection(this, msn);
                            msn.setConnection(msc);
                            msc.connect();
                            // get(pageCount) below relies on pages.size() equalling pageCount
                            // before this add, so the two must stay in step.
                            GalleryView.pages.add(new PageItem(GalleryView.pageCount, GalleryView.newDocPath + String.format("%03d.jpg", (int) GalleryView.pageCount), GalleryView.newDocPath + String.format("th%03d.jpg", (int) GalleryView.pageCount)));

                            GalleryView.pages.get(GalleryView.pageCount).loadThumbnail(GalleryView.thumbWidth, GalleryView.thumbHeight);
                            GalleryView.pageCount++;
                        }

                        // The welcome view is hidden once after the first stored page when a hide
                        // is pending.
                        if (pendingGalleryHide && GalleryView.pageCount > 0) {
                            GalleryView.helloScreenView.setVisibility(View.INVISIBLE);
                            pendingGalleryHide = false;
                        }

                        // Relaunches the camera as request 3 into the same 000.jpg, overwriting
                        // the shot just copied.
                        Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        String outPath = String.format(GalleryView.recentPagesPath + "%03d.jpg", (int) 0);
                        intent2.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
                        galleryView.parentActivity.startActivityForResult(intent2, 3);

                        // The offscreen page limit equals the page count, so the pager keeps every
                        // page alive.
                        EditModeView.pagerAdapter.notifyDataSetChanged();
                        EditModeView.pager.setOffscreenPageLimit(GalleryView.pageCount);
                    }
                } else {
                    // A null path from a picked image stops here with a toast.
                    Toast toast = Toast.makeText(getApplicationContext(), R.string.messageNullStringPath, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.TOP, 0, 0);
                    toast.show();
                }

            }

        }

        if(resultCode == RESULT_CANCELED)
        {
            // Cancelling the pick request is ignored; other cancels, such as closing the camera,
            // end the capture flow.
            if(requestCode != editModeView.pickImageRequest)
            {
                boolean GalleryReady = GalleryView.pages != null && GalleryView.pages.size() > 0;

                if (GalleryReady) {
                    if (GalleryView.helloScreenView.getVisibility() == View.VISIBLE)
                        GalleryView.helloScreenView.setVisibility(View.INVISIBLE);
                }
                // With no pages the welcome view is shown again.
                if ((!GalleryReady) && GalleryView.helloScreenView.getVisibility() == View.INVISIBLE)
                    GalleryView.helloScreenView.setVisibility(View.VISIBLE);

                hideEditView();

                // Ends a camera batch: the document entry receives the new page count and, if
                // pages exist, the last thumbnail, for example th004.jpg when pageCount is 5, and
                // that file's modification time.
                if(batchMode == 1 && captureStarted && !captureFromGallery)
                {
                    GalleryView.gridAdapter.notifyDataSetChanged();
                    galleryView.refreshPages();
                    galleryView.pageGrid.post(new ScrollToLastRunnable(this));

                    ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setPageCount( GalleryView.pageCount );


                    if( GalleryView.pageCount > 0 )
                    {
                        ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setPath(GalleryView.newDocPath + String.format("th%03d.jpg", (int) GalleryView.pageCount - 1));
                        ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).loadScaledBitmap(GalleryView.cellWidth, GalleryView.cellHeight);
                        String datasource = GalleryView.newDocPath + String.format("th%03d.jpg", (int) GalleryView.pageCount -1);
                        File file = new File(datasource);
                        // Last modification time of the thumbnail
                        Date lastModDate = new Date(file.lastModified());
                        ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setDate(lastModDate.toString());
                    }


                    galleryView.isPremium = true;
                }

                // The hint toast appears only if pages exist, but the flag is cleared either way.
                if (GalleryView.pages != null && showOcrPrompt)
                {
                    if (GalleryView.pages.size() > 0)
                        editModeView.showToast(this.getApplicationContext().getString(R.string.messageEnterOnEditMode));
                }
                showOcrPrompt = false;
                // Re-enables sensor-driven orientation after the capture flow ends when auto
                // orientation is on.
                if(autoOrientation == 1)
                    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without adding items, so the menu is shown empty.
        return true;
    }
}
