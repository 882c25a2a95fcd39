package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EditTextTest extends EditBaseTest
{
    @Test
    public void typedTextEndsInThePage() throws Exception
    {
        start(photo("blank.jpg", 1200, 1600));
        assertEquals(0, darkPixels(page("000.jpg")));
        phone.step("tap thumbImage 0");
        phone.step("tap emRotationRightBtn");
        phone.step("tap emRotationRightBtn");
        phone.step("longtap emdmsviewMain");
        phone.step("type textEditArea Hello World");
        phone.step("tap emSaveBtn");
        phone.step("tap emSaveBtn");
        assertTrue(darkPixels(page("000.jpg")) > 200);
    }
}
