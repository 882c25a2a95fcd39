// Stand-in for android.support.v8.renderscript.Allocation: cells held in Java arrays, U8_4 cells as packed ARGB ints (the order of Bitmap.getPixels), F32 cells as floats.
package android.support.v8.renderscript;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Allocation extends BaseObj {
    public static final int USAGE_SCRIPT = 1;

    public enum MipmapControl {
        MIPMAP_NONE, MIPMAP_FULL, MIPMAP_ON_SYNC_TO_TEXTURE
    }

    private static Boolean bgraMemory;

    private final Type type;
    private final Object data;

    private Allocation(Type type, Object data) {
        this.type = type;
        this.data = data;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        Element e = type.getElement();
        if (e.isCompatible(Element.U8_4(rs)))
            return new Allocation(type, new int[type.getCount()]);
        if (e.isCompatible(Element.F32(rs)))
            return new Allocation(type, new float[type.getCount()]);
        throw new RSRuntimeException("Unsupported element for an allocation");
    }

    /**
     * Copies the raw pixels of an ARGB_8888 bitmap, as the library does; the bitmap may be
     * immutable.
     */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap b, MipmapControl mips, int usage) {
        Allocation a = createTyped(rs, new Type.Builder(rs, Element.RGBA_8888(rs)).setX(b.getWidth()).setY(b.getHeight()).create());
        ByteBuffer buffer = ByteBuffer.allocate(b.getByteCount()).order(ByteOrder.LITTLE_ENDIAN);
        b.copyPixelsToBuffer(buffer);
        buffer.rewind();
        buffer.asIntBuffer().get((int[]) a.data);
        toFromMemoryOrder((int[]) a.data);
        return a;
    }

    /**
     * Bitmap memory read as little-endian ints is ABGR where pixels are stored R, G, B, A (as on
     * Android) and ARGB where they are stored B, G, R, A (as on a desktop host); ABGR is swapped
     * to ARGB and back.
     */
    private static void toFromMemoryOrder(int[] cells) {
        if (bgraMemory == null) {
            Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            probe.eraseColor(Color.BLUE);
            ByteBuffer buffer = ByteBuffer.allocate(4);
            probe.copyPixelsToBuffer(buffer);
            bgraMemory = buffer.get(0) != 0;
        }
        if (bgraMemory)
            return;
        for (int i = 0; i < cells.length; i++) {
            int c = cells[i];
            cells[i] = (c & 0xFF00FF00) | (c & 0xFF) << 16 | (c >> 16 & 0xFF);
        }
    }

    /**
     * Script and bitmap usage share one array, so there is nothing to synchronise.
     */
    public void syncAll(int srcLocation) {
    }

    public void copyTo(Bitmap b) {
        int[] cells = ((int[]) data).clone();
        toFromMemoryOrder(cells);
        ByteBuffer buffer = ByteBuffer.allocate(cells.length * 4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asIntBuffer().put(cells);
        b.copyPixelsFromBuffer(buffer);
    }

    public void copyTo(int[] d) {
        System.arraycopy(data, 0, d, 0, d.length);
    }

    public void copyTo(float[] d) {
        System.arraycopy(data, 0, d, 0, d.length);
    }

    public void copyFrom(int[] d) {
        System.arraycopy(d, 0, data, 0, d.length);
    }

    public void copyFrom(float[] d) {
        System.arraycopy(d, 0, data, 0, d.length);
    }

    public Type getType() {
        return type;
    }

    public Element getElement() {
        return type.getElement();
    }
}
