package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;

public class EditTextTest extends EditBaseTest
{
    @Test
    public void typedTextEndsInThePageInTheChosenSizeAndColourOnEachPage() throws Exception
    {
        start(photo("blank.jpg", 1200, 1600), photo("blank2.jpg", 1200, 1600));
        assertEquals(0, darkPixels(page("000.jpg")));
        phone.step("tap thumbImage 1");
        typeText("Hello World");
        phone.step("tap emShotBtn");
        phone.step("tap emShotBtn");
        phone.step("tap emShotBtn");
        phone.step("tap emPerspectiveBtn");
        phone.step("dialog item 5");
        phone.step("tap emSaveBtn");
        phone.step("tap emSaveBtn");
        Bitmap saved = BitmapFactory.decodeFile(page("001.jpg"));
        assertTrue(EditToolsTest.count(saved, Color.BLUE, 0, 1) > 200);
        int top = -1, bottom = 0;
        for (int y = 0; y < saved.getHeight(); y++) {
            if (EditToolsTest.count(Bitmap.createBitmap(saved, 0, y, saved.getWidth(), 1), Color.BLUE, 0, 1) > 0) {
                top = top < 0 ? y : top;
                bottom = y;
            }
        }
        // at the first size the text stands 220 px high
        assertTrue(bottom - top > 240);

        // a second text on the same page keeps the page at its size
        typeText("Twice");
        phone.step("tap emSaveBtn");
        phone.step("tap emSaveBtn");
        assertEquals("1200x1600", size(page("001.jpg")));

        // the text tool again, on the first page
        phone.step("drag slider 30 200 250 200");
        typeText("Again");
        phone.step("tap emSaveBtn");
        phone.step("tap emSaveBtn");
        assertTrue(darkPixels(page("000.jpg")) > 50);
    }

    /**
     * The text tool on the shown page: the words typed at a long press; Back closes the soft keyboard that the press
     * brought up, and with it the text input.
     */
    private void typeText(String words) throws Exception
    {
        PdfExportTest.steps(phone, "tap emRotationRightBtn", "tap emRotationRightBtn", "longtap emdmsviewMain",
                "type textEditArea " + words, "back");
    }
}
