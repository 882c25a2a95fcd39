package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CropPerspectiveTest
{
    /** Where the page's corners lie in the photo: a 700×990 page at (250, 305), before the photo's turn or shear. */
    static final float[] PAGE = {250, 305, 950, 305, 950, 1295, 250, 1295};

    /** A 1200×1600 photo of a light page with black text bars on a dark table, seen through m. */
    static File photo(Matrix m) throws IOException
    {
        Bitmap b = Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(0xFF3A2E24);
        c.concat(m);
        Paint p = new Paint();
        p.setColor(0xFFF2F0EA);
        c.drawRect(PAGE[0], PAGE[1], PAGE[4], PAGE[5], p);
        p.setColor(Color.BLACK);
        for (int y = 405; y < 1200; y += 60) {
            c.drawRect(320, y, 880, y + 20, p);
        }
        File f = File.createTempFile("test-photo", ".jpg");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, o);
        }
        return f;
    }

    /** First run, a capture of the photo, and the crop editor's first frames (corner detection, then the picture). */
    static Phone capture(File photo) throws IOException
    {
        Phone phone = Phone.firstRun(true);
        phone.step("tap galleryShotBtn");
        phone.step("camera " + photo);
        return phone;
    }

    /** One finger on v through the points (x, y, x, y, …), 50 ms apart (on both clocks), without settling in between. */
    static void finger(View v, float... xy) throws InterruptedException
    {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, xy[i], xy[i + 1], 0));
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    static Bitmap saveToDocument(Phone phone) throws Exception
    {
        phone.step("tap emSaveBtn");
        phone.step("menu saveToCurrentDoc");
        Bitmap page = null;
        for (int i = 0; i < 100 && (page = BitmapFactory.decodeFile(GalleryView.newDocPath + "000.jpg")) == null; i++) {
            Thread.sleep(100);
            phone.settle();
        }
        return page;
    }

    /** Share of pixels in the box (fractions of the size) whose luminance passes 128 (light) or not. */
    static float share(Bitmap b, float l, float t, float r, float bt, boolean light)
    {
        int n = 0, all = 0;
        for (int y = (int) (t * b.getHeight()); y < (int) (bt * b.getHeight()); y += 2) {
            for (int x = (int) (l * b.getWidth()); x < (int) (r * b.getWidth()); x += 2, all++) {
                int c = b.getPixel(x, y);
                n += (Color.red(c) * 3 + Color.green(c) * 6 + Color.blue(c) > 1280) == light ? 1 : 0;
            }
        }
        return (float) n / all;
    }

    /** The page fills the picture (corners found within a few pixels leave at most a thin table strip) and its text bars run level. */
    static void assertUprightPage(Bitmap b)
    {
        assertTrue(share(b, 0.04f, 0, 0.06f, 1, true) > 0.9f);
        assertTrue(share(b, 0.94f, 0, 0.96f, 1, true) > 0.9f);
        assertTrue(share(b, 0, 0.04f, 1, 0.06f, true) > 0.9f);
        assertTrue(share(b, 0, 0.94f, 1, 0.96f, true) > 0.9f);
        int darkRows = 0;
        for (float y = 0; y < 0.99f; y += 0.005f) {
            darkRows += share(b, 0.2f, y, 0.8f, y + 0.002f, false) > 0.9f ? 1 : 0;
        }
        assertTrue("level text bar rows: " + darkRows, darkRows > 40);
    }

    @Test
    public void aPageSeenAtAnAngleIsFoundAndSavedUpright() throws Exception
    {
        Matrix view = new Matrix();
        view.setPolyToPoly(PAGE, 0, new float[] {300, 340, 900, 310, 990, 1310, 210, 1270}, 0, 4);
        Phone phone = capture(photo(view));

        phone.step("tap emPerspectiveBtn");
        Bitmap page = saveToDocument(phone);

        assertEquals(990f / 700, (float) page.getHeight() / page.getWidth(), 0.05f);
        assertUprightPage(page);
    }
}
