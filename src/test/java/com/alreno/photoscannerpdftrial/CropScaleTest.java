/*
 * Checks scale mode on a page already stored in the document. A vertical finger drag in the editor
 * reshapes the page while its pixel area stays close to that of the 1200 × 1600 capture. A longer
 * drag is refused with a toast. The page is reopened from its thumbnail, and the third tap on the
 * editor selects "Scale".
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;

import android.graphics.Matrix;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropScaleTest
{
    @Test
    public void scaleModeReshapesAStoredPageKeepingItsAreaUpToSixToOne() throws Exception
    {
        Phone phone = CropPerspectiveTest.capture(CropPerspectiveTest.photo(new Matrix()));
        CropPerspectiveTest.saveToDocument(phone);
        phone.step("tap thumbImage 0");
        phone.step("tap emPerspectiveBtn");
        phone.step("tap emdmsviewMain");
        phone.step("tap emdmsviewMain");
        assertEquals("Scale", ShadowToast.getTextOfLatestToast());
        View editor = phone.view("emdmsviewMain", 0);
        float x = editor.getWidth() / 2f;

        // Points given to CropPerspectiveTest.finger in x, y pairs: a pause at y 10 on the centre
        // column, then a move 110 px down.
        CropPerspectiveTest.finger(editor, x, 10, x, 10, x, 10, x, 10, x, 120, x, 120);
        phone.settle();
        phone.step("tap emSaveBtn");
        phone.step("menu saveChanges");
        String[] size = EditBaseTest.size(EditBaseTest.page("000.jpg")).split("x");
        // Aspect 1.41 at an area of 1200 × 1600 = 1,920,000 works out to about 1645 × 1167, since
        // √(1,920,000 × 1.41) ≈ 1645.
        assertEquals(1.41f, Float.parseFloat(size[0]) / Float.parseFloat(size[1]), 0.05f);
        assertEquals(1200 * 1600, Integer.parseInt(size[0]) * Integer.parseInt(size[1]), 5000);

        // The same drag in 30 px steps, ending 210 px down, pushes the shape past what the app
        // accepts.
        CropPerspectiveTest.finger(editor, x, 10, x, 10, x, 10, x, 10, x, 40, x, 70, x, 100, x, 130, x, 160, x, 190, x, 220, x, 220);
        phone.settle();
        assertEquals("The image is too small", ShadowToast.getTextOfLatestToast());
    }
}
