/*
 * Captures a turned photo on an online first run and opens the filter panel. It taps the grey,
 * high enhance, low enhance and black-and-white filters in turn, checking the preview after each,
 * then saves and compares the saved page with the preview.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropFilterTest
{
    /** Share of pixels that are neither pure black nor pure white, or whose channels differ. */
    static float notBlackWhite(Bitmap b, boolean grey)
    {
        int n = 0;
        // Only every third row and column is sampled, so each sample stands for nine pixels. A
        // 300×300 bitmap gives 10,000 samples, and 500 bad ones return 9 × 500 / 90,000 = 0.05.
        for (int y = 0; y < b.getHeight(); y += 3) {
            for (int x = 0; x < b.getWidth(); x += 3) {
                int c = b.getPixel(x, y);
                // Grey mode compares only red with blue and allows a difference of 2;
                // black-and-white mode masks off alpha.
                boolean bad = grey ? Math.abs(Color.red(c) - Color.blue(c)) > 2 : (c & 0xFFFFFF) != 0 && (c & 0xFFFFFF) != 0xFFFFFF;
                n += bad ? 1 : 0;
            }
        }
        return 9f * n / (b.getWidth() * b.getHeight());
    }

    @Test
    public void filtersShowInThePreviewAndAreSaved() throws Exception
    {
        Matrix tilt = new Matrix();
        tilt.setRotate(8, 600, 800);
        // online, as the start runs by default: the ad banner's room moves the bottom bar up, and the open panel still
        // leaves Save free
        Phone phone = Phone.firstRun(false);
        phone.step("tap galleryShotBtn");
        phone.step("camera " + CropPerspectiveTest.photo(tilt));
        phone.step("tap filterBtn");

        phone.step("tap fvGrey");
        assertEquals(0, notBlackWhite(Dimensions.previewBitmap, true), 0.001f);
        phone.step("tap fvHighEnhance");
        float highDark = CropPerspectiveTest.share(Dimensions.previewBitmap, 0, 0, 1, 1, false);
        phone.step("tap fvLowEnhance");
        // High enhance must leave more dark pixels than low enhance.
        assertTrue(highDark > CropPerspectiveTest.share(Dimensions.previewBitmap, 0, 0, 1, 1, false));
        phone.step("tap fvBlackAndWhiteForDoc");
        // Reads the bitmap the preview view actually shows, not Dimensions.previewBitmap.
        Bitmap shown = ((BitmapDrawable) Dimensions.previewView.getDrawable()).getBitmap();
        assertEquals(0, notBlackWhite(shown, false), 0.001f);
        Bitmap saved = CropPerspectiveTest.saveToDocument(phone);

        assertEquals(Dimensions.previewBitmap.getWidth(), saved.getWidth());
        assertEquals(CropPerspectiveTest.share(Dimensions.previewBitmap, 0, 0, 1, 1, true),
                CropPerspectiveTest.share(saved, 0, 0, 1, 1, true), 0.02f);
    }
}
