/*
 * Tests start-up and top-level navigation. It covers the first-run folders, OCR data and native
 * libraries, the trial state with and without a banner, the other-apps dialog on a third start,
 * relayout on rotation, and the back-key chain. Each test begins with Phone.firstRun. In these
 * tests true goes with the bannerless case and false with a placed banner.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest
{
    private static String app()
    {
        // The trailing slash lets callers append folder names directly.
        return GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/";
    }

    private static boolean otherAppsShown()
    {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The latest alert dialog can be any dialog the app showed. It is matched by its title
        // text so other dialogs do not count.
        return d != null && "Our other apps".equals(String.valueOf(((ShadowAlertDialog) Shadow.extract(d)).getTitle()));
    }

    @Test
    public void firstRunMakesTheFoldersCopiesTheOcrDataAndStaysATrialWithoutABannerOffline() throws Exception
    {
        Phone phone = Phone.firstRun(true);

        assertTrue(new File(app() + "RecentPages").isDirectory());
        assertTrue(new File(app() + "Originals/New Document").isDirectory());
        assertEquals(1, GalleryView.galleryListAdapter.items.size());
        assertTrue(new File(GalleryView.newDocPath).isDirectory());
        assertEquals(GalleryView.newDocName, ((TextView) phone.view("topOfDocsView", 0)).getText().toString());
        assertNotNull(GalleryView.settingsView);
        File data = new File(app() + "tessdata/tesseract-ocr/tessdata/eng.traineddata");
        // A size check instead of an existence check, so an empty or cut-short file fails.
        assertTrue(data.length() > 1000000);
        for (String lib : new String[] {"liblept.so", "libtess.so", "libvudroid.so"}) {
            assertTrue(lib, new File(Phone.context().getFilesDir(), lib).length() > 0);
        }
        // A first run grants 20 OCR credits and records one start.
        assertEquals(20, MainScreen.preferences.getInt("OCRCredits", 0));
        assertEquals(1, MainScreen.preferences.getInt("startsCounter", 0));
        assertFalse(new File(app() + "tessdata/tesseract-ocr/test").exists());
        assertFalse(MainScreen.isPaidVersion);
        FrameLayout content = (FrameLayout) phone.activity().findViewById(android.R.id.content);
        assertEquals(1, content.getChildCount());
        // No bottom margin is kept for a banner here. Layout params without margins count as zero.
        assertEquals(0, MainScreen.galleryView.getLayoutParams() instanceof android.view.ViewGroup.MarginLayoutParams
                ? ((android.view.ViewGroup.MarginLayoutParams) MainScreen.galleryView.getLayoutParams()).bottomMargin : 0);
        assertFalse(otherAppsShown());
        assertTrue(phone.intents().isEmpty());
    }

    @Test
    public void onlineTheBannerIsPlacedButNothingIsFetched() throws Exception
    {
        Phone phone = Phone.firstRun(false);

        FrameLayout content = (FrameLayout) phone.activity().findViewById(android.R.id.content);
        // The banner is attached to the content frame. The empty intent list after back shows that
        // no outside activity was started.
        assertEquals(content, MainScreen.bannerAdView.getParent());
        phone.step("back");
        assertTrue(phone.activity().isFinishing());
        assertTrue(phone.intents().isEmpty());
    }

    @Test
    public void everyThirdStartShowsTheOtherAppsWithPrintedStoreLinks() throws Exception
    {
        // Seeding the counter with 2 makes this start the third one, which shows the dialog.
        Phone.context().getSharedPreferences("mysettings", Context.MODE_PRIVATE).edit().putInt("startsCounter", 2).commit();
        Phone phone = Phone.firstRun(true);

        assertTrue(otherAppsShown());
        phone.step("tap app12");
        phone.step("dialog positive");
        // Confirming opens the store page of the tapped app. A store search VIEW intent is also
        // expected among the intents.
        assertTrue(phone.intents().contains("intent android.intent.action.VIEW data=https://play.google.com/store/apps/details?id=com.alreno.photoruler"));
        assertTrue(phone.intents().stream().anyMatch(i -> i.startsWith("intent android.intent.action.VIEW data=https://play.google.com/store/search")));
    }

    @Test
    public void turningThePhoneRelaysTheGalleryAndTheEditScreen() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        phone.step("rotate landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, MainScreen.screenOrientation);
        // In landscape the toolbar runs down the side, so its width equals the button height.
        // After rotating back, its height does.
        assertEquals(GalleryView.buttonHeight, phone.view("galleryToolbar", 0).getWidth());
        assertEquals(GalleryView.newDocName, ((android.widget.TextView) phone.view("topOfDocsView", 0)).getText().toString());
        phone.step("rotate portrait");
        assertEquals(GalleryView.buttonHeight, phone.view("galleryToolbar", 0).getHeight());
        // The edit screen is rebuilt after rotation and still contains its shot button.
        assertNotNull(MainScreen.editModeView.findViewById(com.saomiaowang.dlg.R.id.emShotBtn));
    }

    @Test
    public void backLeavesTheCropEditorThenClosesTheListThenTheApp() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        phone.step("tap galleryShotBtn");
        phone.step("camera " + MainCaptureTest.photo("a.jpg", android.graphics.Color.WHITE));
        // Back from the crop editor asks first. The positive answer hides the editor instead of
        // closing the app.
        phone.step("back");
        phone.step("dialog positive");
        assertEquals(View.INVISIBLE, MainScreen.editModeView.getVisibility());

        // fiveLine opens the documents list. The first back only hides it; the second back
        // finishes the activity.
        phone.step("tap fiveLine");
        phone.step("back");
        assertEquals(View.INVISIBLE, GalleryView.documentsListView.getVisibility());
        assertFalse(phone.activity().isFinishing());
        phone.step("back");
        assertTrue(phone.activity().isFinishing());
    }
}
