/*
 * Checks the annotation tools on a blank 1200 × 1600 page by counting coloured pixels in the saved
 * JPEG. The first test places a green drawing and a picked blue stamp; the drawing must end only
 * in the top half and the stamp in the bottom half. The second test makes a red marker stroke
 * after a stroke that emCancelAllBtn drops. An eraser pass then clears part of the red stroke.
 * count() samples the page row band by row band.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/** The annotation editor's drawing tools, from the pager's "Text" button to the saved page. */
public class EditToolsTest extends EditBaseTest
{
    /** Pixels of the colour (one channel above 150, the others below 100) in rows top..bottom, as shares of the height. */
    static int count(Bitmap b, int rgb, float top, float bottom)
    {
        int n = 0;
        // Every second row and column in the band. For 1200 × 1600 and 0.5..1 this is rows 800 to
        // 1598, up to 400 × 600 = 240,000 samples.
        for (int y = (int) (top * b.getHeight()); y < bottom * b.getHeight(); y += 2) {
            for (int x = 0; x < b.getWidth(); x += 2) {
                int c = b.getPixel(x, y);
                boolean r = Color.red(c) > 150, g = Color.green(c) > 150, bl = Color.blue(c) > 150;
                boolean r0 = Color.red(c) < 100, g0 = Color.green(c) < 100, b0 = Color.blue(c) < 100;
                // Only RED and GREEN are matched by name; any other rgb value is treated as blue.
                n += (rgb == Color.RED ? r && g0 && b0 : rgb == Color.GREEN ? g && r0 && b0 : bl && r0 && g0) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void signatureAndStampArePlacedInThePage() throws Exception
    {
        start(photo("blank.jpg", 1200, 1600));
        // A solid blue 300 × 200 PNG, later picked as the stamp.
        Bitmap stamp = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        stamp.eraseColor(Color.BLUE);
        File f = File.createTempFile("stamp", ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            stamp.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        phone.step("tap thumbImage 0");
        // Right then left returns the page to its first orientation before the tools are used.
        phone.step("tap emRotationRightBtn");
        phone.step("tap emRotationLeftBtn");
        phone.step("tap emPerspectiveBtn");
        phone.step("dialog item 4");
        // Two crossing strokes from (100,100) to (300,400) and from (300,100) to (100,400), in
        // view pixels.
        phone.step("drag emdmsviewMain 100 100 300 400");
        phone.step("drag emdmsviewMain 300 100 100 400");
        phone.step("tap emSaveBtn");
        // Drags from (270,355) to (100,100); afterwards green shows only in the page's top half.
        phone.step("drag emdmsviewMain 270 355 100 100");
        phone.step("tap emSaveBtn");
        phone.step("tap emRotationLeftBtnNew");
        // Picks the stamp file; blue must then cover over 1000 samples in the bottom half.
        phone.step("pick " + f);
        phone.step("tap emSaveBtn");
        phone.step("tap emSaveBtn");

        Bitmap saved = BitmapFactory.decodeFile(page("000.jpg"));
        assertEquals(1200, saved.getWidth());
        assertTrue(count(saved, Color.GREEN, 0, 0.5f) > 100);
        assertEquals(0, count(saved, Color.GREEN, 0.5f, 1));
        assertTrue(count(saved, Color.BLUE, 0.5f, 1) > 1000);
    }

    @Test
    public void markerAndEraserEndInThePageAndBackDropsAStroke() throws Exception
    {
        start(photo("blank.jpg", 1200, 1600));
        phone.step("tap thumbImage 0");
        phone.step("tap emRotationRightBtn");
        phone.step("tap emSharepage");
        // A stroke across y 300 that is then dropped: the checks below find no red in the lower
        // half.
        phone.step("drag emdmsviewMain 20 300 300 300");
        phone.step("tap emCancelAllBtn");
        phone.step("tap emPerspectiveBtn");
        phone.step("dialog item 3");
        // The kept stroke across y 150, found between 20 % and 50 % of the page height.
        phone.step("drag emdmsviewMain 20 150 300 150");
        phone.step("tap emSaveBtn");
        phone.step("tap emGalleryBtn");
        // A vertical pass down x 160 that crosses the stroke.
        phone.step("drag emdmsviewMain 160 100 160 250");
        phone.step("tap emSaveBtn");
        phone.step("tap emSaveBtn");

        Bitmap saved = BitmapFactory.decodeFile(page("000.jpg"));
        assertTrue(count(saved, Color.RED, 0.2f, 0.5f) > 1000);
        assertEquals(0, count(saved, Color.RED, 0.5f, 1));
        int y = 0;
        // Walks down column 150 to the first red pixel, one with red at least 150 and green at
        // most 100, which is the top edge of the stroke.
        while (Color.red(saved.getPixel(150, y)) < 150 || Color.green(saved.getPixel(150, y)) > 100) {
            y++;
        }
        // OR with 0xFF0F0F0F sets each channel's low four bits, so the result equals Color.WHITE
        // only when every channel is at least 240.
        assertEquals(Color.WHITE, saved.getPixel(600, y + 10) | 0xFF0F0F0F);
    }
}
