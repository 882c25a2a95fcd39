/*
 * Checks double-tap zoom in the crop editor. The first double tap shrinks the crop box to 240 of
 * the picture's 1200 px, centred on the touched point, and sets the shared Dimensions.isDragging
 * flag. A second double tap restores the full width and clears the flag. Touch points are mapped
 * from picture pixels to view pixels with the fit-to-height scale.
 */
package com.alreno.photoscannerpdftrial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropZoomTest
{
    /**
     * A double tap is two single-point touches at one spot. The helper then sleeps a second and
     * lets the phone settle before the caller checks the state.
     */
    private static void doubleTap(Phone phone, View v, float x, float y) throws InterruptedException
    {
        CropPerspectiveTest.finger(v, x, y, x, y);
        CropPerspectiveTest.finger(v, x, y, x, y);
        Thread.sleep(1000);
        phone.settle();
    }

    @Test
    public void aDoubleTapZoomsOnTheTouchAndASecondOneZoomsBackOut() throws Exception
    {
        Phone phone = CropPerspectiveTest.capture(CropPerspectiveTest.photo(new Matrix()));
        View editor = phone.view("emdmsviewMain", 0);
        // For the 1200 × 1600 photo fitted to the view's height, one picture pixel is `scale` view
        // pixels, and `left` is the side margin.
        float scale = (float) editor.getHeight() / 1600, left = (editor.getWidth() - 1200 * scale) / 2;
        Dimensions d = MainScreen.dimensionsView;

        // Touches picture point (300, 500).
        doubleTap(phone, editor, left + 300 * scale, 500 * scale);
        assertTrue(Dimensions.isDragging);
        // 240 is a fifth of the 1200 px width, so this is a five-times zoom around the touch.
        assertEquals(240, d.cropBox.width(), 2);
        assertEquals(300, d.cropBox.centerX(), 15);
        assertEquals(500, d.cropBox.centerY(), 15);

        doubleTap(phone, editor, left + 300 * scale, 500 * scale);
        assertFalse(Dimensions.isDragging);
        assertEquals(1200, d.cropBox.width(), 0.5f);
    }
}
