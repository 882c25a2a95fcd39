/*
 * Checks what a capture or an import does on first run. A photo opens the crop editor on the
 * picture, and its bytes are copied unchanged into the originals folder. A cancelled camera leaves
 * the document empty. In batch mode, every returned shot is stored unchanged as a page with an
 * original and a thumbnail, and a further capture intent is sent until the camera is cancelled.
 * photo() draws the test pictures and bytes() reads files whole, so stored copies can be compared
 * byte for byte. batchMode() and shoot() are shared with MainDocumentsTest.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainCaptureTest
{
    /** A photo of a page (paper colour given) with black text lines, on a dark table. */
    static File photo(String name, int paper) throws IOException
    {
        // A 600 × 800 picture with a 440 × 640 sheet at (80, 80). Black bars 360 px wide and 20 px
        // high start every 60 px from y 160, which makes eight bars, the last at y 580.
        Bitmap b = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(0xff3a2a1a);
        Paint p = new Paint();
        p.setColor(paper);
        c.drawRect(80, 80, 520, 720, p);
        p.setColor(Color.BLACK);
        for (int y = 160; y < 640; y += 60) {
            c.drawRect(120, y, 480, y + 20, p);
        }
        // Kept in the app's cache folder so a "camera" or "pick" step can return it.
        File f = new File(Phone.context().getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        return f;
    }

    static byte[] bytes(String path) throws IOException
    {
        return Files.readAllBytes(new File(path).toPath());
    }

    static void batchMode(Phone phone) throws IOException
    {
        // Opens settings, turns camera batch mode on, and closes settings again.
        phone.step("tap gallerySettingsBtn");
        phone.step("tap cameraBatchMode");
        phone.step("tap On");
        phone.step("tap gallerySettingsBtn");
    }

    /** Batch mode on, then one camera round with the given photos, then the camera cancelled. */
    static void shoot(Phone phone, File... photos) throws IOException
    {
        // Each "camera" step answers one capture intent; "cancel" answers the last open one and
        // ends the round.
        phone.step("tap galleryShotBtn");
        for (File f : photos) {
            phone.step("camera " + f);
        }
        phone.step("cancel");
    }

    @Test
    public void aPhotoOpensTheCropEditorOnThePicture() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        File shot = photo("a.jpg", Color.WHITE);
        phone.step("tap galleryShotBtn");
        // The shutter button sends an image-capture intent with request code 3.
        assertTrue(phone.intents().get(0).startsWith("intent android.media.action.IMAGE_CAPTURE request=3"));
        phone.step("camera " + shot);

        assertEquals(View.VISIBLE, MainScreen.dimensionsView.getVisibility());
        assertEquals(600, Dimensions.srcBitmap.getWidth());
        assertEquals(800, Dimensions.srcBitmap.getHeight());
        // The original is kept byte for byte before any edit, yet no page counts until the editor
        // saves.
        assertArrayEquals(bytes(shot.getPath()), bytes(GalleryView.originalDocPath + "000.jpg"));
        assertEquals(0, GalleryView.pageCount);
    }

    @Test
    public void batchModeStoresEveryShotAsAPageAndAsksForTheNext() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        batchMode(phone);
        File a = photo("a.jpg", Color.WHITE), b = photo("b.jpg", Color.YELLOW);
        phone.step("tap galleryShotBtn");
        phone.step("camera " + a);
        phone.step("camera " + b);
        // Two returned shots make three capture intents: the first, then one more after each
        // stored shot.
        assertEquals(3, phone.intents().stream().filter(i -> i.contains("IMAGE_CAPTURE")).count());
        phone.step("cancel");

        String doc = GalleryView.newDocPath, originals = GalleryView.originalDocPath;
        // Pages are stored unchanged in the document folder, and the originals folder gets the
        // same bytes.
        assertArrayEquals(bytes(a.getPath()), bytes(doc + "000.jpg"));
        assertArrayEquals(bytes(b.getPath()), bytes(doc + "001.jpg"));
        assertArrayEquals(bytes(b.getPath()), bytes(originals + "001.jpg"));
        assertTrue(new File(doc + "th001.jpg").length() > 0);
        assertEquals(2, GalleryView.gridAdapter.getCount());
        assertEquals(View.INVISIBLE, GalleryView.helloScreenView.getVisibility());
        DocumentItem cover = GalleryView.galleryListAdapter.items.get(0);
        assertEquals(2, cover.getPageCount());
        // The document cover shows a date, not the word "today".
        assertNotEquals("today", cover.getDate());
        // The batch-mode switch is kept in preferences as 1.
        assertEquals(1, MainScreen.preferences.getInt("BatchMode", 0));
    }

    @Test
    public void aPickedPictureOpensInTheCropEditor() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        File picked = photo("picked.jpg", Color.YELLOW);
        phone.step("tap galleryImportBtn");
        phone.step("menu importFromGallery");
        phone.step("pick " + picked);

        // The picked file's path becomes MainScreen.sourceImagePath, and the picture opens in the
        // crop editor like a photo.
        assertEquals(picked.getAbsolutePath(), MainScreen.sourceImagePath);
        assertEquals(View.VISIBLE, MainScreen.dimensionsView.getVisibility());
        assertEquals(600, Dimensions.srcBitmap.getWidth());
        assertArrayEquals(bytes(picked.getPath()), bytes(GalleryView.originalDocPath + "000.jpg"));
    }

    @Test
    public void aCancelledCameraLeavesTheEmptyDocument() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        phone.step("tap galleryShotBtn");
        phone.step("cancel");

        assertEquals(View.VISIBLE, GalleryView.helloScreenView.getVisibility());
        assertFalse(MainScreen.dimensionsView.getVisibility() == View.VISIBLE);
        // The document folder holds no file at all, not even a thumbnail.
        assertEquals(0, new File(GalleryView.newDocPath).list().length);
    }
}
