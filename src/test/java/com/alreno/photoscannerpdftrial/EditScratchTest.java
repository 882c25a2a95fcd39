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

    static String dims(String f)
    {
        android.graphics.BitmapFactory.Options o = new android.graphics.BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(f, o);
        return "(" + o.outWidth + "x" + o.outHeight + ")";
    }

    @Test
    public void scratch() throws Exception
    {
        new ProcessBuilder("rm", "-rf", "/tmp/Bw/st").start().waitFor();
        Phone phone = new Phone(new File("/tmp/Bw/st"), true, System.out);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("steps")))) {
            long t0 = System.currentTimeMillis();
            if (line.startsWith("png ")) {
                String[] w = line.split(" ");
                android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeFile("/tmp/Bw/st/.PhotoScannerPDF/" + w[1].replace('_', ' '));
                b = android.graphics.Bitmap.createScaledBitmap(b, b.getWidth() / 4, b.getHeight() / 4, true);
                try (java.io.FileOutputStream o = new java.io.FileOutputStream(w[2])) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
                continue;
            }
            if (line.equals("frames")) {
                android.graphics.Bitmap fb = android.graphics.Bitmap.createBitmap(320, 470, android.graphics.Bitmap.Config.ARGB_8888);
                for (int i = 0; i < 60; i++) {
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
                    phone.activity().getWindow().getDecorView().draw(new android.graphics.Canvas(fb));
                }
                phone.settle();
            } else
            phone.step(line);
            StringBuilder b = new StringBuilder();
            try (java.util.stream.Stream<java.nio.file.Path> w = Files.walk(new File("/tmp/Bw/st/.PhotoScannerPDF").toPath())) {
                w.filter(Files::isRegularFile).filter(x -> !x.toString().contains("tessdata")).forEach(x -> b.append(x.toString().replaceAll(".*PhotoScannerPDF/", "")).append(dims(x.toString())).append(' '));
            }
            System.out.println("   [" + (System.currentTimeMillis() - t0) + " ms] " + b + " pageCount=" + GalleryView.pageCount + " src=" + (com.alreno.photoscannerpdftrial.ForDimensions.Dimensions.srcBitmap == null ? "null" : com.alreno.photoscannerpdftrial.ForDimensions.Dimensions.srcBitmap.getWidth() + "x" + com.alreno.photoscannerpdftrial.ForDimensions.Dimensions.srcBitmap.getHeight()) + " saved=" + com.alreno.photoscannerpdftrial.ForDimensions.Dimensions.savedIndex + " spacing=" + GalleryView.pageSpacing + " state=" + (EditModeView.pager == null ? "-" : org.robolectric.util.ReflectionHelpers.getField(EditModeView.pager, "mScrollState")) + " cur=" + (EditModeView.pager == null ? "-" : EditModeView.pager.getCurrentItem()) + " loading=" + EditModeView.isLoading + " auto=" + MainScreen.editModeView.autoRotate);
        }
        if (System.getProperty("tree") != null)
        tree(phone.activity().getWindow().getDecorView(), "");
    }
}
