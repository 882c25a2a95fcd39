package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EditRestoreTest extends EditBaseTest
{
    @Test
    public void restoreBringsBackTheOriginalPage() throws Exception
    {
        start("examples/page.jpg");
        phone.step("tap thumbImage 0");
        phone.step("tap filterBtn");
        phone.step("tap fvOriginal");
        phone.step("dialog positive");
        phone.step("tap emSaveBtn");
        phone.step("menu saveChanges");
        assertEquals("1500x2000", size(page("000.jpg")));
    }
}
