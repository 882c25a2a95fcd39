// Stand-in for tess-two's com.googlecode.leptonica.android.ReadFile: reads a Bitmap into a 32-bit Pix.
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

public class ReadFile {
    public static Pix readBitmap(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] data = new int[w * h];
        bmp.getPixels(data, 0, w, 0, 0, w, h);
        return new Pix(w, h, 32, data);
    }
}
