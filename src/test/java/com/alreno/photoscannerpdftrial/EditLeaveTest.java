/*
 * Checks that leaving the editor with an unsaved capture asks first. The negative answer keeps the
 * edit mode view on screen. The positive one closes it and stores nothing: the page count stays 0
 * and no 000.jpg exists.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

import java.io.File;

public class EditLeaveTest extends EditBaseTest
{
    @Test
    public void leavingAnUnsavedCaptureAsksFirst() throws Exception
    {
        start();
        phone.step("tap galleryShotBtn");
        phone.step("camera examples/page.jpg");
        phone.step("tap emCancelAllBtn");
        phone.step("menu backToMainMenu");
        // phone.dump() holds the visible UI text, including the dialog's question.
        assertTrue(phone.dump().contains("Leave without saving"));
        phone.step("dialog negative");
        assertEquals(View.VISIBLE, MainScreen.editModeView.getVisibility());

        phone.step("tap emCancelAllBtn");
        phone.step("menu backToMainMenu");
        phone.step("dialog positive");
        assertEquals(View.INVISIBLE, MainScreen.editModeView.getVisibility());
        assertEquals(0, GalleryView.pageCount);
        assertFalse(new File(page("000.jpg")).exists());
    }
}
