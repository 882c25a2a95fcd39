// Stand-in for android.support.v8.renderscript.ScriptIntrinsicBlur: a Gaussian blur of U8_4 cells in Java.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur extends Script {
    private float radius = 5f;
    private Allocation input;

    /**
     * The element is ignored here; the library accepts only U8 or U8_4 elements and throws for any
     * other.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /**
     * Any radius is kept here, while the library throws RSIllegalArgumentException for a radius
     * not above 0 or above 25.
     */
    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setInput(Allocation ain) {
        input = ain;
    }

    /**
     * Separable Gaussian with sigma 0.4 * radius + 0.6, as the library computes it; edges are
     * clamped.
     */
    public void forEach(Allocation aout) {
        int w = input.getType().getX();
        int h = input.getType().getY();
        int r = (int) Math.ceil(radius);
        float sigma = 0.4f * radius + 0.6f;
        float[] weights = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++)
            sum += weights[i + r] = (float) Math.exp(-i * i / (2 * sigma * sigma));
        for (int i = 0; i < weights.length; i++)
            weights[i] /= sum;
        int[] cells = new int[w * h];
        int[] rows = new int[w * h];
        input.copyTo(cells);
        blurPass(cells, rows, w, h, weights, true);
        blurPass(rows, cells, w, h, weights, false);
        aout.copyFrom(cells);
    }

    private static void blurPass(int[] in, int[] out, int w, int h, float[] weights, boolean horizontal) {
        int r = weights.length / 2;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++) {
                float a = 0, red = 0, green = 0, blue = 0;
                for (int i = -r; i <= r; i++) {
                    int c = horizontal ? in[y * w + Math.min(w - 1, Math.max(0, x + i))]
                            : in[Math.min(h - 1, Math.max(0, y + i)) * w + x];
                    a += weights[i + r] * (c >>> 24);
                    red += weights[i + r] * (c >> 16 & 0xFF);
                    green += weights[i + r] * (c >> 8 & 0xFF);
                    blue += weights[i + r] * (c & 0xFF);
                }
                out[y * w + x] = Math.round(a) << 24 | Math.round(red) << 16 | Math.round(green) << 8 | Math.round(blue);
            }
    }
}
