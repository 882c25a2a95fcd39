/*
 * Wraps a script that turns a float grey image into a black and white edge map. The two U32
 * setters store the width (seedValue) and the height (offsetValue) through one shared four-byte
 * packer, and setInputAllocation stores the float image that forEach reads. blend requires F32
 * input cells and U8_4 output cells of the same shape, then calls the overridden forEach. forEach
 * classifies each cell with the static gradient helper, which ImageFilterScript uses too.
 */
package com.alreno.renderscript;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;
import android.support.v8.renderscript.Type;

public class ImageBlendScript extends ScriptC
{
    private static final int mExportForEachIdx_blend = 0;

    private static final int mExportVarIdx_inputAllocation = 0;

    private Allocation inputAllocation;

    private Element allocationElement;

    private static final int mExportVarIdx_seedValue = 1;

    private long seedValue;

    private Element u32Element;

    private static final int mExportVarIdx_offsetValue = 2;

    private long offsetValue;

    private Element f32Element;

    private Element u8x4Element;

    private FieldPacker paramPacker;

    /**
     * Cut-off on the scale of the grey values: with the helper's scaling, a clean step of 0.06 or
     * more turns white, while a step of 0.05 stays black.
     */
    private static final float EDGE_THRESHOLD = 0.06f;

    public ImageBlendScript(RenderScript rs, Resources resources, int id)
    {
        super(rs, resources, id);
        allocationElement = Element.ALLOCATION(rs);
        u32Element = Element.U32(rs);
        f32Element = Element.F32(rs);
        u8x4Element = Element.U8_4(rs);
    }

    public synchronized void setSeedValue(long seedValue)
    {
        // A packer that already exists is reset, so the U32 sent is only this value.
        if (paramPacker != null)
        paramPacker.reset();
else
        paramPacker = new FieldPacker(4);
        paramPacker.addU32(seedValue);
        setVar(mExportVarIdx_seedValue, paramPacker);
        this.seedValue = seedValue;
        return;
    }

    public synchronized void setInputAllocation(Allocation inputAllocation)
    {
        setVar(mExportVarIdx_inputAllocation, inputAllocation);
        this.inputAllocation = inputAllocation;
        return;
    }

    public void blend(Allocation ain, Allocation aout)
    {
        blend(ain, aout, null);
    }

    public void blend(Allocation ain, Allocation aout, Script.LaunchOptions sc)
    {
        // The input and output elements differ on purpose (F32 in, U8_4 out), so only the shape
        // checks below compare the two allocations directly.
        if (ain.getType().getElement().isCompatible(f32Element) == false)
        {
            throw new RSRuntimeException("Type mismatch with F32!");
        }
        if (aout.getType().getElement().isCompatible(u8x4Element) == false)
        {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0, t1;
        t0 = ain.getType();
        t1 = aout.getType();
        if
        (
            t0.getCount() != t1.getCount() ||
            t0.getX() != t1.getX() ||
            t0.getY() != t1.getY() ||
            t0.getZ() != t1.getZ() ||
            t0.hasFaces() != t1.hasFaces() ||
            t0.hasMipmaps() != t1.hasMipmaps()
        )
        {
            throw new RSRuntimeException("Dimension mismatch between input and output parameters!");
        }
        forEach(mExportForEachIdx_blend, ain, aout, null, sc);
    }

    public synchronized void setOffsetValue(long offsetValue)
    {
        if (paramPacker != null)
        paramPacker.reset();
else
        paramPacker = new FieldPacker(4);
        paramPacker.addU32(offsetValue);
        setVar(mExportVarIdx_offsetValue, paramPacker);
        this.offsetValue = offsetValue;
        return;
    }

    /**
     * The sobeloperator kernel: a 3x3 Sobel gradient of the float grey input (slot 0), seedValue
     * cells wide and offsetValue high. A cell whose gradient reaches EDGE_THRESHOLD turns white;
     * every other cell, and the one-cell border, is opaque black.
     */
    @Override
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, Script.LaunchOptions sc)
    {
        // Width and height come from the stored U32 slots, not from the allocations, so they must
        // match the input image.
        int width = ((Long) getVar(mExportVarIdx_seedValue)).intValue();
        int height = ((Long) getVar(mExportVarIdx_offsetValue)).intValue();
        float[] gray = new float[width * height];
        ((Allocation) getVar(mExportVarIdx_inputAllocation)).copyTo(gray);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                // The && on the next line stops before gradient for border cells, whose neighbours
                // would fall outside the row or the array.
                boolean inside = x > 0 && y > 0 && x < width - 1 && y < height - 1;
                // As packed ints, 0xFFFFFFFF sets all four bytes and 0xFF000000 sets only the top
                // one.
                out[y * width + x] = inside && gradient(gray, width, x, y) >= EDGE_THRESHOLD ? 0xFFFFFFFF : 0xFF000000;
            }
        }
        aout.copyFrom(out);
    }

    /**
     * Sobel gradient magnitude at an inner cell, scaled so that a sharp step of d gives d.
     */
    static float gradient(float[] gray, int width, int x, int y)
    {
        // i is the row-major index, so i - width and i + width are the cells above and below.
        int i = y * width + x;
        // gx is the right column minus the left column, with the centre row weighted 2. Example: a
        // left column of 0 and the other two columns at 1 give gx = 4, gy = 0 and a result of 1.
        float gx = gray[i - width + 1] + 2 * gray[i + 1] + gray[i + width + 1] - gray[i - width - 1] - 2 * gray[i - 1] - gray[i + width - 1];
        float gy = gray[i + width - 1] + 2 * gray[i + width] + gray[i + width + 1] - gray[i - width - 1] - 2 * gray[i - width] - gray[i - width + 1];
        // Dividing by 4 removes the kernel's weight sum of 1 + 2 + 1.
        return (float) Math.sqrt(gx * gx + gy * gy) / 4;
    }

}
