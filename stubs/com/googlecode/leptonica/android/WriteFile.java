// Stand-in for tess-two's com.googlecode.leptonica.android.WriteFile: writes a Pix of any depth into a new mutable ARGB_8888 Bitmap.
package com.googlecode.leptonica.android;

import android.graphics.Bitmap;

public class WriteFile {
    public static Bitmap writeBitmap(Pix pixs) {
        int[] colors = new int[pixs.data.length];
        for (int i = 0; i < colors.length; i++) {
            int v = pixs.data[i];
            if (pixs.depth == 32)
                colors[i] = v;
            else if (pixs.depth == 8)
                colors[i] = 0xFF000000 | v << 16 | v << 8 | v;
            else
                colors[i] = v == 1 ? 0xFF000000 : 0xFFFFFFFF;
        }
        Bitmap bmp = Bitmap.createBitmap(pixs.width, pixs.height, Bitmap.Config.ARGB_8888);
        bmp.setPixels(colors, 0, pixs.width, 0, 0, pixs.width, pixs.height);
        return bmp;
    }
}
