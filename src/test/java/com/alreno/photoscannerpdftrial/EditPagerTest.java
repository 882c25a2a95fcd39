/*
 * Checks the page pager in edit mode. Swiping moves the page counter from 1/2 to 2/2. Rotating the
 * shown page rewrites only that page and its thumbnail. A later crop-editor save closes
 * EditModeView.loadingDialog. A second test checks that double tap and pinch set the page
 * fragment's zoomed flag.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;

import org.junit.Test;

public class EditPagerTest extends EditBaseTest
{
    @Test
    public void pagerSwipesAndRotatesTheShownPageAsTheFirstActionOfASession() throws Exception
    {
        start("examples/page.jpg", photo("wide.jpg", 900, 600));
        // page.jpg was stored through the perspective button, so it is kept cropped at 1023 ×
        // 1447.
        assertEquals("1023x1447", size(page("000.jpg")));
        // A new Phone over the same external storage starts a fresh session, so the tap on the
        // thumbnail is its first action.
        phone = new Phone(Environment.getExternalStorageDirectory(), true, System.out);
        phone.step("tap thumbImage 0");
        assertEquals("1/2", text("emGalleryPageNumber"));
        // A drag from x 250 to x 30 swipes to the next page.
        phone.step("drag slider 250 200 30 200");
        assertEquals("2/2", text("emGalleryPageNumber"));

        phone.step("tap emRotationLeftBtn");
        phone.step("tap emSaveBtn");
        // The 900 × 600 page turned a quarter is 600 × 900, and its thumbnail must also be taller
        // than wide.
        assertEquals("600x900", size(page("001.jpg")));
        String thumb = size(page("th001.jpg"));
        assertTrue(thumb, Integer.parseInt(thumb.split("x")[0]) < Integer.parseInt(thumb.split("x")[1]));
        assertEquals("1023x1447", size(page("000.jpg")));
        // a later save in the crop editor closes its "Saving image…" dialog
        PdfExportTest.steps(phone, "tap emPerspectiveBtn", "tap filterBtn", "tap fvBlackAndWhite", "tap emSaveBtn",
                "menu saveChanges");
        assertFalse(EditModeView.loadingDialog.isShowing());
    }

    @Test
    public void pagerZoomsOnDoubleTapAndPinch() throws Exception
    {
        start("examples/page.jpg");
        phone.step("tap thumbImage 0");
        // The pager's cached fragment for page 0, whose zoomed flag the gestures toggle.
        forDrawingImageInFragment page = CachedFragmentPagerAdapter.drawingFragments.get(0);
        phone.step("doubletap fragment 100 150");
        assertTrue(page.zoomed);
        // A second double tap at the same spot zooms back out; a pinch then zooms in again.
        phone.step("doubletap fragment 100 150");
        assertFalse(page.zoomed);
        phone.step("pinch fragment 160 200 40 240");
        assertTrue(page.zoomed);
    }
}
