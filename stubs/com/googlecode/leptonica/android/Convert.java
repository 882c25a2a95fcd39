// Stand-in for tess-two's com.googlecode.leptonica.android.Convert: depth conversion of a Pix.
package com.googlecode.leptonica.android;

public class Convert {
    /**
     * An 8-bit grey copy: colour becomes luminance with Leptonica's weights 0.3, 0.5 and 0.2;
     * 1-bit black becomes 0 and white 255.
     */
    public static Pix convertTo8(Pix pixs) {
        int[] gray = new int[pixs.data.length];
        for (int i = 0; i < gray.length; i++) {
            int v = pixs.data[i];
            if (pixs.depth == 32)
                gray[i] = Math.round(0.3f * (v >> 16 & 0xFF) + 0.5f * (v >> 8 & 0xFF) + 0.2f * (v & 0xFF));
            else if (pixs.depth == 8)
                gray[i] = v;
            else
                gray[i] = v == 1 ? 0 : 255;
        }
        return new Pix(pixs.width, pixs.height, 8, gray);
    }
}
