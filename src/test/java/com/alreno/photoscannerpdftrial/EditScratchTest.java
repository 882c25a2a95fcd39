package com.alreno.photoscannerpdftrial;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class EditScratchTest
{
    static void tree(View v, String ind)
    {
        int[] l = new int[2];
        v.getLocationInWindow(l);
        String name = "";
        try { name = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        System.out.println(ind + v.getClass().getSimpleName() + " #" + name + " vis=" + v.getVisibility() + " at " + l[0] + "," + l[1] + " " + v.getWidth() + "x" + v.getHeight() + " bg=" + (v.getBackground() instanceof android.graphics.drawable.ColorDrawable ? Integer.toHexString(((android.graphics.drawable.ColorDrawable) v.getBackground()).getColor()) : v.getBackground()));
        if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void scratch() throws Exception
    {
        Phone phone = Phone.firstRun(true);
        phone.run(Files.readAllLines(Paths.get(System.getProperty("steps"))));
        tree(phone.activity().getWindow().getDecorView(), "");
    }
}
