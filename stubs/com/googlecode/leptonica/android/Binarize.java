// Stand-in for tess-two's com.googlecode.leptonica.android.Binarize: Otsu thresholding of a Pix in tiles, as Leptonica's pixOtsuAdaptiveThreshold.
package com.googlecode.leptonica.android;

public class Binarize {
    /**
     * A 1-bit Pix of the grey image: each tile of sizeX by sizeY (the last ones take the rest) gets
     * its Otsu threshold, the thresholds are averaged over smoothX and smoothY neighbouring tiles,
     * and pixels darker than their tile's threshold turn black. A tile as large as the image gives
     * one global threshold. scoreFraction 0 takes the best threshold; above 0, the middle of the
     * thresholds scoring within that fraction of the best.
     */
    public static Pix otsuAdaptiveThreshold(Pix pixs, int sizeX, int sizeY, int smoothX, int smoothY, float scoreFraction) {
        Pix gray = Convert.convertTo8(pixs);
        int w = gray.width;
        int h = gray.height;
        int nx = Math.max(1, w / sizeX);
        int ny = Math.max(1, h / sizeY);
        double[][] thresholds = new double[ny][nx];
        for (int ty = 0; ty < ny; ty++)
            for (int tx = 0; tx < nx; tx++) {
                int[] histogram = new int[256];
                for (int y = ty * sizeY; y < (ty == ny - 1 ? h : (ty + 1) * sizeY); y++)
                    for (int x = tx * sizeX; x < (tx == nx - 1 ? w : (tx + 1) * sizeX); x++)
                        histogram[gray.data[y * w + x]]++;
                thresholds[ty][tx] = otsuThreshold(histogram, scoreFraction);
            }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                int tx = Math.min(nx - 1, x / sizeX);
                int ty = Math.min(ny - 1, y / sizeY);
                double sum = 0;
                int count = 0;
                for (int j = Math.max(0, ty - smoothY); j <= Math.min(ny - 1, ty + smoothY); j++)
                    for (int i = Math.max(0, tx - smoothX); i <= Math.min(nx - 1, tx + smoothX); i++, count++)
                        sum += thresholds[j][i];
                out[y * w + x] = gray.data[y * w + x] < sum / count ? 1 : 0;
            }
        return new Pix(w, h, 1, out);
    }

    /**
     * Otsu's threshold t (values below t are dark), maximising the between-class variance.
     */
    private static int otsuThreshold(int[] histogram, float scoreFraction) {
        double total = 0;
        double totalSum = 0;
        for (int v = 0; v < 256; v++) {
            total += histogram[v];
            totalSum += (double) v * histogram[v];
        }
        double[] scores = new double[256];
        double best = 0;
        double count = 0;
        double sum = 0;
        for (int t = 1; t < 256; t++) {
            count += histogram[t - 1];
            sum += (double) (t - 1) * histogram[t - 1];
            if (count > 0 && count < total) {
                double difference = sum / count - (totalSum - sum) / (total - count);
                scores[t] = count * (total - count) * difference * difference;
                best = Math.max(best, scores[t]);
            }
        }
        int low = -1;
        int high = 0;
        for (int t = 1; t < 256; t++)
            if (best > 0 && scores[t] >= (1 - scoreFraction) * best) {
                if (low < 0)
                    low = t;
                high = t;
            }
        return low < 0 ? 128 : (low + high) / 2;
    }
}
