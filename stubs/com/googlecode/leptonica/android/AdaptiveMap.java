// Stand-in for tess-two's com.googlecode.leptonica.android.AdaptiveMap (its background normalisation obfuscated as a), as Leptonica's pixBackgroundNormMorph.
package com.googlecode.leptonica.android;

public class AdaptiveMap {
    private static final int REDUCTION = 16;
    private static final int SIZE = 7;
    private static final int BACKGROUND = 200;

    /**
     * Background normalisation of the grey image: the background is estimated on 16 by 16 blocks
     * by a grey closing of 7 blocks (which removes dark print), interpolated back to full size, and
     * every pixel is scaled so that its background becomes 200.
     */
    public static Pix a(Pix pixs) {
        Pix gray = Convert.convertTo8(pixs);
        int w = gray.width;
        int h = gray.height;
        int bw = (w + REDUCTION - 1) / REDUCTION;
        int bh = (h + REDUCTION - 1) / REDUCTION;
        int[] blocks = new int[bw * bh];
        int[] counts = new int[bw * bh];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                blocks[(y / REDUCTION) * bw + x / REDUCTION] += gray.data[y * w + x];
                counts[(y / REDUCTION) * bw + x / REDUCTION]++;
            }
        for (int i = 0; i < blocks.length; i++)
            blocks[i] /= counts[i];
        blocks = rankFilter(rankFilter(blocks, bw, bh, true), bw, bh, false);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                float fx = Math.max(0f, Math.min(bw - 1f, (x + 0.5f) / REDUCTION - 0.5f));
                float fy = Math.max(0f, Math.min(bh - 1f, (y + 0.5f) / REDUCTION - 0.5f));
                int x0 = (int) fx;
                int y0 = (int) fy;
                int x1 = Math.min(bw - 1, x0 + 1);
                int y1 = Math.min(bh - 1, y0 + 1);
                float top = blocks[y0 * bw + x0] + (fx - x0) * (blocks[y0 * bw + x1] - blocks[y0 * bw + x0]);
                float bottom = blocks[y1 * bw + x0] + (fx - x0) * (blocks[y1 * bw + x1] - blocks[y1 * bw + x0]);
                float background = Math.max(1f, top + (fy - y0) * (bottom - top));
                out[y * w + x] = Math.min(255, Math.round(gray.data[y * w + x] * BACKGROUND / background));
            }
        return new Pix(w, h, 8, out);
    }

    /**
     * Grey dilation (max) or erosion (min) over a SIZE by SIZE square, clipped at the edges.
     */
    private static int[] rankFilter(int[] in, int w, int h, boolean max) {
        int r = SIZE / 2;
        int[] out = new int[in.length];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int v = in[y * w + x];
                for (int j = Math.max(0, y - r); j <= Math.min(h - 1, y + r); j++)
                    for (int i = Math.max(0, x - r); i <= Math.min(w - 1, x + r); i++)
                        v = max ? Math.max(v, in[j * w + i]) : Math.min(v, in[j * w + i]);
                out[y * w + x] = v;
            }
        return out;
    }
}
