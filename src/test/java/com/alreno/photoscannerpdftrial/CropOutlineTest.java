/*
 * Drags the outline from the page's top-left corner to the editor's right edge so the outline
 * crosses itself. It checks that a toast reports this, that the perspective button is then refused
 * with another toast, and that the source bitmap stays the same object.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropOutlineTest
{
    @Test
    public void aCrossedOutlineIsRefused() throws Exception
    {
        Matrix tilt = new Matrix();
        tilt.setRotate(8, 600, 800);
        Phone phone = CropPerspectiveTest.capture(CropPerspectiveTest.photo(tilt));
        View editor = phone.view("emdmsviewMain", 0);
        // Cloned so PAGE is not changed; the turn maps the corners to where they lie in the photo.
        float[] corner = CropPerspectiveTest.PAGE.clone();
        tilt.mapPoints(corner);
        // The 1200×1600 photo is scaled to the editor's height and centred across. A 900×960
        // editor gives scale 0.6 and left (900 − 720) / 2 = 90.
        float scale = (float) editor.getHeight() / 1600, left = (editor.getWidth() - 1200 * scale) / 2;
        Bitmap before = Dimensions.srcBitmap;

        phone.step("drag emdmsviewMain " + (left + corner[0] * scale) + " " + corner[1] * scale + " "
                + (editor.getWidth() - 4) + " " + editor.getHeight() / 2);
        assertEquals("The outline crosses itself", ShadowToast.getTextOfLatestToast());
        phone.step("tap emPerspectiveBtn");

        assertEquals("Fix the crossed outline first", ShadowToast.getTextOfLatestToast());
        assertSame(before, Dimensions.srcBitmap);
    }
}
