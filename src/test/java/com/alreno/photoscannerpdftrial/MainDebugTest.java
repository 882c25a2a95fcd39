package com.alreno.photoscannerpdftrial;

import android.view.View;
import android.view.ViewGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainDebugTest
{
    @Test
    public void debug() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        MainScreen.batchMode = 1;
        phone.step("tap galleryShotBtn");
        phone.step("camera examples/page.jpg");
        phone.step("cancel");
        phone.step("tap fiveLine");
        phone.screenshot(new java.io.File("/tmp/A-work/dbg.png"));
        View v = GalleryView.documentsListView;
        while (v != null) {
            System.out.println("DBG " + v + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + " bg=" + v.getBackground() + " alpha=" + v.getAlpha() + " vis=" + v.getVisibility());
            if (v.getBackground() instanceof android.graphics.drawable.ColorDrawable) System.out.println("DBG color " + Integer.toHexString(((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor()));
            v = v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0 && v == GalleryView.documentsListView ? ((ViewGroup) v).getChildAt(0) : null;
        }
    }
}
