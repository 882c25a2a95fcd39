/*
 * Checks the two ways back to an unfiltered picture. The "Original" filter, once confirmed, brings
 * a stored page back to the 1500 × 2000 capture in place of its 1023 × 1447 crop. "Cancel all
 * changes" on a fresh capture replaces the grey preview with the coloured picture, measured by
 * CropFilterTest.notBlackWhite.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import org.junit.Test;

public class EditRestoreTest extends EditBaseTest
{
    @Test
    public void restoreBringsBackTheOriginalPage() throws Exception
    {
        start("examples/page.jpg");
        phone.step("tap thumbImage 0");
        // The "Original" choice asks for confirmation before it replaces the page.
        phone.step("tap filterBtn");
        phone.step("tap fvOriginal");
        phone.step("dialog positive");
        phone.step("tap emSaveBtn");
        phone.step("menu saveChanges");
        assertEquals("1500x2000", size(page("000.jpg")));
    }

    @Test
    public void cancelAllChangesDropsTheFilter() throws Exception
    {
        phone = Phone.firstRun(true);
        phone.step("tap galleryShotBtn");
        phone.step("camera examples/page.jpg");
        phone.step("tap filterBtn");
        phone.step("tap fvGrey");
        // Under the grey filter, notBlackWhite on the preview is 0.
        assertEquals(0, CropFilterTest.notBlackWhite(Dimensions.previewBitmap, true), 0.001f);
        phone.step("tap emCancelAllBtn");
        phone.step("menu cancelAllChanges");
        // Reads the bitmap the preview view shows after the cancel, not Dimensions.previewBitmap.
        Bitmap shown = ((BitmapDrawable) Dimensions.previewView.getDrawable()).getBitmap();
        assertTrue(CropFilterTest.notBlackWhite(shown, true) > 0.5f);
    }
}
