/*
 * Checks the crop editor's corner drag on a captured photo. The photo goes in through
 * CropPerspectiveTest.capture, and the editor's first tap puts it in "Crop" mode. The top-left
 * corner is dragged to the picture's centre, and the result is saved to the document and measured.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropRectTest
{
    @Test
    public void aDraggedCornerCropsTheChosenQuarter() throws Exception
    {
        Phone phone = CropPerspectiveTest.capture(CropPerspectiveTest.photo(new Matrix()));
        phone.step("tap emdmsviewMain");
        assertEquals("Crop", ShadowToast.getTextOfLatestToast());
        phone.screenshot(null);
        View editor = phone.view("emdmsviewMain", 0);
        // The picture is fitted to the editor's height, so its shown width is height × source
        // width / source height, and it is centred with a margin of `left` on each side.
        float shown = (float) editor.getHeight() * Dimensions.srcBitmap.getWidth() / Dimensions.srcBitmap.getHeight();
        float left = (editor.getWidth() - shown) / 2;

        // Drags from the shown picture's top-left corner to its centre, half its width across and
        // half the view height down.
        phone.step("drag emdmsviewMain " + left + " 0 " + (left + shown / 2) + " " + editor.getHeight() / 2);
        phone.step("tap emPerspectiveBtn");
        Bitmap part = CropPerspectiveTest.saveToDocument(phone);

        // A quarter of the source picture, with 12 px of slack for rounding of view coordinates.
        assertEquals(600, part.getWidth(), 12);
        assertEquals(800, part.getHeight(), 12);
        assertTrue(CropPerspectiveTest.share(part, 0.62f, 0, 1, 1, false) > 0.97f);
        assertTrue(CropPerspectiveTest.share(part, 0, 0, 0.55f, 0.6f, true) > 0.5f);
    }
}
