// Stand-in for tess-two's com.googlecode.leptonica.android.Pix: an image in Java arrays, one int a pixel: ARGB at depth 32, grey 0..255 at depth 8, 1 for black at depth 1.
package com.googlecode.leptonica.android;

public class Pix {
    final int width;
    final int height;
    final int depth;
    final int[] data;

    Pix(int width, int height, int depth, int[] data) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.data = data;
    }
}
