/*
 * Wraps a script whose blend call warps a U8_4 image through a parallelogram. Each setter pushes
 * its parameter to the script by export index and keeps a copy in a field: U32 values go through
 * one shared four-byte FieldPacker, and Double2 values go through a fresh sixteen-byte one. blend
 * checks that both allocations hold U8_4 cells of equal shape, then calls the overridden forEach.
 * forEach reads every parameter back with getVar, samples the allocation given to
 * setInputAllocation and writes the result to the output. Every setter, setInputAllocation
 * included, must therefore run before blend.
 */
package com.alreno.renderscript;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Double2;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;
import android.support.v8.renderscript.Type;

public class Double2ParamsScript extends ScriptC
{
    /**
     * Slot that blend passes to forEach; the forEach override here does not read it.
     */
    private static final int mExportForEachIdx_transform = 0;

    /**
     * Export indices 0 to 7 address the script's variables in both setVar and getVar, so a setter
     * and forEach must use the same constant.
     */
    private static final int mExportVarIdx_inputAllocation = 0;

    /**
     * Holds the last allocation given to setInputAllocation; forEach reads the input through
     * getVar, not through this field.
     */
    private Allocation inputAllocation;

    private Element allocationElement;

    private static final int mExportVarIdx_vector2Value1 = 1;

    private Double2 vector2Value1;

    /**
     * Passed to setVar with each Double2 so that the packed bytes are described as two doubles.
     */
    private Element f64x2Element;

    private static final int mExportVarIdx_vector2Value2 = 2;

    private Double2 vector2Value2;

    private static final int mExportVarIdx_vector2Value3 = 3;

    private Double2 vector2Value3;

    private static final int mExportVarIdx_vector2Value4 = 4;

    private Double2 vector2Value4;

    private static final int mExportVarIdx_doubleValue = 5;

    private double doubleValue;

    private Element f64Element;

    private static final int mExportVarIdx_longValue1 = 6;

    private long longValue1;

    private Element u32Element;

    private static final int mExportVarIdx_longValue2 = 7;

    private long longValue2;

    /**
     * Compared against the elements of both allocations in blend.
     */
    private Element u8x4Element;

    /**
     * Shared by the two long setters and reset before each use; because those setters are
     * synchronized, two calls never fill it at once.
     */
    private FieldPacker paramPacker;

    public Double2ParamsScript(RenderScript rs, Resources resources, int id)
    {
        super(rs, resources, id);
        allocationElement = Element.ALLOCATION(rs);
        f64x2Element = Element.F64_2(rs);
        f64Element = Element.F64(rs);
        u32Element = Element.U32(rs);
        u8x4Element = Element.U8_4(rs);
    }

    public synchronized void setDoubleValue(double doubleValue)
    {
        setVar(mExportVarIdx_doubleValue, doubleValue);
        this.doubleValue = doubleValue;
        return;
    }

    public synchronized void setLongValue1(long longValue1)
    {
        // A packer that already exists is reset, so only the value added next is sent; four bytes
        // hold exactly one U32, which forEach reads back as inHeight.
        if (paramPacker != null)
        paramPacker.reset();
else
        paramPacker = new FieldPacker(4);
        paramPacker.addU32(longValue1);
        setVar(mExportVarIdx_longValue1, paramPacker);
        this.longValue1 = longValue1;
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
        // Passes null launch options; the forEach override here does not read them.
        blend(ain, aout, null);
    }

    public void blend(Allocation ain, Allocation aout, Script.LaunchOptions sc)
    {
        // Both sides must have four-byte U8_4 cells; this check compares only the element, and the
        // shape is compared below.
        if (ain.getType().getElement().isCompatible(u8x4Element) == false)
        {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        if (aout.getType().getElement().isCompatible(u8x4Element) == false)
        {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0, t1;
        t0 = ain.getType();
        t1 = aout.getType();
        // A difference in cell count, X, Y, Z, faces or mipmaps rejects the call before any pixel
        // is touched.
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
        forEach(mExportForEachIdx_transform, ain, aout, null, sc);
    }

    public synchronized void setVector2Value1(Double2 vector2Value1)
    {
        this.vector2Value1 = vector2Value1;
        // This local packer shadows the shared field, so a vector setter never disturbs a pending
        // long value; sixteen bytes fit two doubles.
        FieldPacker paramPacker = new FieldPacker(16);
        paramPacker.addF64(vector2Value1);
        int[] __dimArr = new int[1];
        __dimArr[0] = 8;
        setVar(mExportVarIdx_vector2Value1, paramPacker, f64x2Element, __dimArr);
    }

    public synchronized void setLongValue2(long longValue2)
    {
        if (paramPacker != null)
        paramPacker.reset();
else
        paramPacker = new FieldPacker(4);
        paramPacker.addU32(longValue2);
        setVar(mExportVarIdx_longValue2, paramPacker);
        this.longValue2 = longValue2;
        return;
    }

    public synchronized void setVector2Value2(Double2 vector2Value2)
    {
        this.vector2Value2 = vector2Value2;
        FieldPacker paramPacker = new FieldPacker(16);
        paramPacker.addF64(vector2Value2);
        int[] __dimArr = new int[1];
        __dimArr[0] = 8;
        setVar(mExportVarIdx_vector2Value2, paramPacker, f64x2Element, __dimArr);
    }

    public synchronized void setVector2Value3(Double2 vector2Value3)
    {
        this.vector2Value3 = vector2Value3;
        FieldPacker paramPacker = new FieldPacker(16);
        paramPacker.addF64(vector2Value3);
        int[] __dimArr = new int[1];
        __dimArr[0] = 8;
        setVar(mExportVarIdx_vector2Value3, paramPacker, f64x2Element, __dimArr);
    }

    public synchronized void setVector2Value4(Double2 vector2Value4)
    {
        this.vector2Value4 = vector2Value4;
        FieldPacker paramPacker = new FieldPacker(16);
        paramPacker.addF64(vector2Value4);
        int[] __dimArr = new int[1];
        __dimArr[0] = 8;
        setVar(mExportVarIdx_vector2Value4, paramPacker, f64x2Element, __dimArr);
    }

    /**
     * The imageconversionparall kernel: output cell (x, y) of an inWidth x inHeight output maps to
     * origin + x / inWidth * edgeU + y / inHeight * edgeV of the y-up reference parallelogram,
     * which is scaled to the input image (slot 0), whose cell is copied when it lies inside.
     */
    @Override
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, Script.LaunchOptions sc)
    {
        // The casts fix the type each slot must hold, so each slot must have been set with a value
        // of that type.
        Double2 origin = (Double2) getVar(mExportVarIdx_vector2Value1);
        Double2 edgeU = (Double2) getVar(mExportVarIdx_vector2Value2);
        Double2 edgeV = (Double2) getVar(mExportVarIdx_vector2Value3);
        Double2 scale = (Double2) getVar(mExportVarIdx_vector2Value4);
        double refHeight = (Double) getVar(mExportVarIdx_doubleValue);
        // U32 slot 6 holds the height and slot 7 the width, as stored by setLongValue1 and
        // setLongValue2.
        int inHeight = ((Long) getVar(mExportVarIdx_longValue1)).intValue();
        int inWidth = ((Long) getVar(mExportVarIdx_longValue2)).intValue();
        // The input is copied whole into a row-major array of inWidth * inHeight cells, and the
        // output array has the same size.
        int[] in = new int[inWidth * inHeight];
        ((Allocation) getVar(mExportVarIdx_inputAllocation)).copyTo(in);
        int[] out = new int[inWidth * inHeight];
        for (int y = 0; y < inHeight; y++)
        {
            for (int x = 0; x < inWidth; x++)
            {
                // u and w run from 0 up to, but not including, 1, so the far edges of the
                // parallelogram are never reached exactly.
                double u = (double) x / inWidth;
                double w = (double) y / inHeight;
                // Example: with inWidth 100 and inHeight 50, cell (50, 25) gives u = w = 0.5. With
                // origin (0, 0), edgeU (10, 0), edgeV (0, 10), scale (2, 2) and refHeight 10, sx =
                // 5 * 2 = 10 and sy = (10 - 5) * 2 = 10, so out[2550] takes in[1010].
                int sx = (int) ((origin.x + u * edgeU.x + w * edgeV.x) * scale.x);
                // Subtracting from refHeight turns the y-up reference into top-down rows. The int
                // cast truncates toward zero, so -0.5 becomes 0 and passes the bound check.
                int sy = (int) ((refHeight - (origin.y + u * edgeU.y + w * edgeV.y)) * scale.y);
                // Cells whose source falls outside the input keep the array's default value 0.
                if (sx >= 0 && sy >= 0 && sx < inWidth && sy < inHeight)
                    out[y * inWidth + x] = in[sy * inWidth + sx];
            }
        }
        // The array is written in one call, and its length comes from the stored width and height
        // rather than from aout.
        aout.copyFrom(out);
    }

}
