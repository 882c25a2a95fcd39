/*
 * Captures a photo turned 8 degrees about its centre and applies the perspective button. It checks
 * that the saved page is 1200 pixels wide, that the page fills it and that its text bars run
 * level.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropParallelTest
{
    @Test
    public void aTurnedPageTakesTheParallelogramWarp() throws Exception
    {
        Matrix turn = new Matrix();
        turn.setRotate(8, 600, 800);
        Phone phone = CropPerspectiveTest.capture(CropPerspectiveTest.photo(turn));

        phone.step("tap emPerspectiveBtn");
        Bitmap page = CropPerspectiveTest.saveToDocument(phone);

        assertEquals(1200, page.getWidth());
        CropPerspectiveTest.assertUprightPage(page);
    }
}
