/*
 * Checks capture from the editor and saving into the current document. The first capture is
 * rotated and stored as page 000. A second capture is started from the editor's shot button and
 * replaced by a 900 × 600 photo, then appended as page 001 without touching page 000. A save that
 * cannot write its file leaves the page count unchanged and shows "Error 1".
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class EditCaptureTest extends EditBaseTest
{
    @Test
    public void editorRotatesAndANewCaptureIsAppended() throws Exception
    {
        start();
        phone.step("tap galleryShotBtn");
        phone.step("camera examples/page.jpg");
        // Rotating the 1500 × 2000 capture a quarter turn stores it as 2000 × 1500.
        phone.step("tap emRotationLeftBtnNew");
        phone.step("tap emSaveBtn");
        phone.step("tap emSaveBtn");
        phone.step("menu saveToCurrentDoc");
        assertEquals("2000x1500", size(page("000.jpg")));

        phone.step("tap galleryShotBtn");
        phone.step("camera examples/page.jpg");
        // The editor's shot button sends a new image-capture intent with request code 3, and the
        // photo answering it replaces the one in the editor.
        phone.step("tap emShotBtn");
        assertTrue(phone.intents().get(phone.intents().size() - 1).contains("IMAGE_CAPTURE request=3"));
        phone.step("camera " + photo("wide.jpg", 900, 600));
        phone.step("tap emSaveBtn");
        phone.step("menu saveToCurrentDoc");
        assertEquals(2, GalleryView.pageCount);
        assertEquals("900x600", size(page("001.jpg")));
        assertEquals("2000x1500", size(page("000.jpg")));

        // a page that can't be written is not added, and the save says so
        new File(page("002.jpg")).mkdirs();
        // With a folder at 002.jpg, the third save cannot write its page.
        phone.step("tap galleryShotBtn");
        phone.step("camera examples/page.jpg");
        phone.step("tap emSaveBtn");
        phone.step("menu saveToCurrentDoc");
        assertEquals(2, GalleryView.pageCount);
        assertEquals("Error 1", ShadowToast.getTextOfLatestToast());
    }
}
