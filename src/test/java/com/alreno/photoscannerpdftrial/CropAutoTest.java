/*
 * Turns on automatic perspective correction and automatic filtering in the gallery settings, then
 * captures a photo turned 8 degrees. It checks that the preview is purely black and white and that
 * the saved page is 1200 pixels wide and upright.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropAutoTest
{
    @Test
    public void autoCorrectAndAutoFilterRunOnANewCapture() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        PdfExportTest.steps(phone, "tap gallerySettingsBtn", "tap AutoCorrPerspOptions", "tap On", "tap AutoFilterOptions", "tap On", "back");
        Matrix tilt = new Matrix();
        // Turned about (600, 800), the centre of the 1200×1600 test photo.
        tilt.setRotate(8, 600, 800);
        phone.step("tap galleryShotBtn");
        phone.step("camera " + CropPerspectiveTest.photo(tilt));
        assertEquals(0, CropFilterTest.notBlackWhite(Dimensions.previewBitmap, false), 0.001f);
        Bitmap page = CropPerspectiveTest.saveToDocument(phone);

        assertEquals(1200, page.getWidth());
        CropPerspectiveTest.assertUprightPage(page);
    }
}
