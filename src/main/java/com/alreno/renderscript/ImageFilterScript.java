/*
 * Wraps a script that cleans a float grey image into an 8-bit grey one. Width and height go
 * through one shared four-byte packer, scale and bias go straight to setVar, and
 * setInputAllocation stores the float image. blend checks for F32 input and U8_4 output of equal
 * shape. The overridden forEach then reads everything back and writes each cell from its own grey
 * value, the bias and the ImageBlendScript gradient.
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

public class ImageFilterScript extends ScriptC
{
    private static final int mExportForEachIdx_filter = 0;

    private static final int mExportVarIdx_inputAllocation = 0;

    private Allocation inputAllocation;

    private Element allocationElement;

    private static final int mExportVarIdx_seedValue = 1;

    private long seedValue;

    private Element u32Element;

    private static final int mExportVarIdx_offsetValue = 2;

    private long offsetValue;

    /**
     * scale weighs the squared gradient that forEach subtracts, while bias is added to every cell.
     */
    private static final int mExportVarIdx_scale = 3;

    private float scale;

    private Element f32Element;

    private static final int mExportVarIdx_bias = 4;

    private float bias;

    private Element u8x4Element;

    private FieldPacker paramPacker;

    public ImageFilterScript(RenderScript rs, Resources resources, int id)
    {
        super(rs, resources, id);
        allocationElement = Element.ALLOCATION(rs);
        u32Element = Element.U32(rs);
        f32Element = Element.F32(rs);
        u8x4Element = Element.U8_4(rs);
    }

    public synchronized void setScale(float scale)
    {
        setVar(mExportVarIdx_scale, scale);
        this.scale = scale;
        return;
    }

    public synchronized void setSeedValue(long seedValue)
    {
        // A packer that already exists is reset, so only this U32 is sent.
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
        // The input must be F32 and the output U8_4; the shape checks below compare the two
        // allocations.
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
        forEach(mExportForEachIdx_filter, ain, aout, null, sc);
    }

    public synchronized void setBias(float bias)
    {
        setVar(mExportVarIdx_bias, bias);
        this.bias = bias;
        return;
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
     * The sobeloperatorforfilters kernel: each cell of the float grey input (slot 0) becomes
     * the grey clamp(gray + bias - scale * gradient^2), so flat paper brightens and strokes darken;
     * the one-cell border counts as flat.
     */
    @Override
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, Script.LaunchOptions sc)
    {
        // These values come from the stored U32 slots and must match the size of the input
        // allocation.
        int width = ((Long) getVar(mExportVarIdx_seedValue)).intValue();
        int height = ((Long) getVar(mExportVarIdx_offsetValue)).intValue();
        float scale = (Float) getVar(mExportVarIdx_scale);
        float bias = (Float) getVar(mExportVarIdx_bias);
        float[] gray = new float[width * height];
        ((Allocation) getVar(mExportVarIdx_inputAllocation)).copyTo(gray);
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                boolean inside = x > 0 && y > 0 && x < width - 1 && y < height - 1;
                // Border cells take a gradient of 0, which keeps the neighbour reads inside the
                // array.
                float m = inside ? ImageBlendScript.gradient(gray, width, x, y) : 0f;
                // Example: gray 0.5, bias 0.1, scale 4 and m 0.25 give 0.6 - 0.25 = 0.35, or level
                // 89; with m 0.5 the sum is -0.4, which clamps to 0.
                float value = Math.min(1f, Math.max(0f, gray[y * width + x] + bias - scale * m * m));
                // Math.round maps the clamped 0 to 1 range onto 0 to 255.
                int level = Math.round(value * 255);
                // The same level goes into the three low bytes and 0xFF into the top one, which
                // gives an opaque grey.
                out[y * width + x] = 0xFF000000 | level << 16 | level << 8 | level;
            }
        }
        aout.copyFrom(out);
    }

}
