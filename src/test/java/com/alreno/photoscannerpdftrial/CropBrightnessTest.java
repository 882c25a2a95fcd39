/*
 * Captures an unturned photo, opens the filter panel and drags the brightness bar from its middle
 * to its right end. It checks that the source starts under half light and that both the preview
 * and the saved page end over 95% light.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.SeekBar;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropBrightnessTest
{
    @Test
    public void theBrightnessBarLightensThePreviewAndTheSavedPage() throws Exception
    {
        Phone phone = CropPerspectiveTest.capture(CropPerspectiveTest.photo(new Matrix()));
        phone.step("tap filterBtn");
        SeekBar bar = BrightnessView.brightnessSeekBar;
        float before = CropPerspectiveTest.share(Dimensions.srcBitmap, 0, 0, 1, 1, true);

        // Finger down at the middle, a move at 70% of the width, then up on the last pixel.
        CropPerspectiveTest.finger(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth() * 0.7f, bar.getHeight() / 2f,
                bar.getWidth() - 1, bar.getHeight() / 2f);
        // finger does not settle between events, so pending work is run here before the preview is
        // read.
        phone.settle();
        float shown = CropPerspectiveTest.share(Dimensions.previewBitmap, 0, 0, 1, 1, true);
        Bitmap saved = CropPerspectiveTest.saveToDocument(phone);

        assertTrue(before < 0.5f);
        assertTrue(shown > 0.95f);
        assertTrue(CropPerspectiveTest.share(saved, 0, 0, 1, 1, true) > 0.95f);
    }
}
