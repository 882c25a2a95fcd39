/*
 * Wraps a script whose blend call undoes a perspective distortion on a U8_4 image. Doubles go
 * straight to setVar, U32 values go through one shared four-byte FieldPacker that each call
 * resets, and Double2 and Double4 values go through a fresh packer sized for them. blend checks
 * the two allocations, then the overridden forEach reads the parameters back by export index. It
 * walks every output cell, maps it to a point of the allocation given to setInputAllocation and
 * copies that cell. Unlike Double2ParamsScript, the output grid takes its size from aout, not from
 * the stored width and height.
 */
package com.alreno.renderscript;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Double2;
import android.support.v8.renderscript.Double4;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;
import android.support.v8.renderscript.Type;

public class DoubleParamsScript extends ScriptC
{
    private static final int mExportForEachIdx_transform = 0;

    private static final int mExportVarIdx_inputAllocation = 0;

    private Allocation inputAllocation;

    private Element allocationElement;

    /**
     * The export indices do not follow field order: doubleValue2 is 2, vector2Value1 is 3 and
     * vector2Value2 is 5. getVar in forEach uses the same constants, so change a constant only
     * together with the script.
     */
    private static final int mExportVarIdx_doubleValue1 = 1;

    private double doubleValue1;

    private Element f64Element;

    private static final int mExportVarIdx_vector2Value1 = 3;

    private Double2 vector2Value1;

    private Element f64x2Element;

    /**
     * Slot of the Double4 whose parts act as a 2x2 matrix in forEach: x and y produce the
     * reference x, and z and w produce the reference y.
     */
    private static final int mExportVarIdx_vector4Value = 4;

    private Double4 vector4Value;

    /**
     * Sent with the Double4 in setVector4Value so that its bytes are described as four doubles.
     */
    private Element f64x4Element;

    private static final int mExportVarIdx_longValue1 = 6;

    private long longValue1;

    private Element u32Element;

    private static final int mExportVarIdx_doubleValue2 = 2;

    private double doubleValue2;

    private static final int mExportVarIdx_vector2Value2 = 5;

    private Double2 vector2Value2;

    private static final int mExportVarIdx_longValue2 = 7;

    private long longValue2;

    private static final int mExportVarIdx_longValue3 = 8;

    private long longValue3;

    private static final int mExportVarIdx_longValue4 = 9;

    private long longValue4;

    private static final int mExportVarIdx_longValue5 = 10;

    private long longValue5;

    private static final int mExportVarIdx_longValue6 = 11;

    private long longValue6;

    private static final int mExportVarIdx_vector2Value3 = 12;

    private Double2 vector2Value3;

    private static final int mExportVarIdx_vector2Value4 = 13;

    private Double2 vector2Value4;

    private static final int mExportVarIdx_longValue7 = 14;

    private long longValue7;

    private Element u8x4Element;

    /**
     * Shared by all seven long setters; each one resets it, or creates it on first use, and then
     * adds a single U32 before calling setVar.
     */
    private FieldPacker paramPacker;

    public DoubleParamsScript(RenderScript rs, Resources resources, int id)
    {
        super(rs, resources, id);
        allocationElement = Element.ALLOCATION(rs);
        f64Element = Element.F64(rs);
        f64x2Element = Element.F64_2(rs);
        f64x4Element = Element.F64_4(rs);
        u32Element = Element.U32(rs);
        u8x4Element = Element.U8_4(rs);
    }

    public synchronized void setDoubleValue1(double doubleValue1)
    {
        setVar(mExportVarIdx_doubleValue1, doubleValue1);
        this.doubleValue1 = doubleValue1;
        return;
    }

    public synchronized void setLongValue1(long longValue1)
    {
        // Resetting drops the previous setter's bytes, so setVar sends only this value.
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
        blend(ain, aout, null);
    }

    /**
     * Both allocations must have U8_4 cells and the same shape, or an RSRuntimeException is thrown
     * before forEach runs.
     */
    public void blend(Allocation ain, Allocation aout, Script.LaunchOptions sc)
    {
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
        // Sixteen bytes hold the two doubles; this local packer shadows the shared field and
        // leaves it untouched.
        FieldPacker paramPacker = new FieldPacker(16);
        paramPacker.addF64(vector2Value1);
        int[] __dimArr = new int[1];
        __dimArr[0] = 8;
        setVar(mExportVarIdx_vector2Value1, paramPacker, f64x2Element, __dimArr);
    }

    public synchronized void setVector4Value(Double4 vector4Value)
    {
        this.vector4Value = vector4Value;
        // Thirty-two bytes fit the four doubles of a Double4.
        FieldPacker paramPacker = new FieldPacker(32);
        paramPacker.addF64(vector4Value);
        int[] __dimArr = new int[1];
        __dimArr[0] = 8;
        setVar(mExportVarIdx_vector4Value, paramPacker, f64x4Element, __dimArr);
    }

    public synchronized void setDoubleValue2(double doubleValue2)
    {
        setVar(mExportVarIdx_doubleValue2, doubleValue2);
        this.doubleValue2 = doubleValue2;
        return;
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

    public synchronized void setLongValue3(long longValue3)
    {
        if (paramPacker != null)
        paramPacker.reset();
else
        paramPacker = new FieldPacker(4);
        paramPacker.addU32(longValue3);
        setVar(mExportVarIdx_longValue3, paramPacker);
        this.longValue3 = longValue3;
        return;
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

    public synchronized void setLongValue4(long longValue4)
    {
        if (paramPacker != null)
        paramPacker.reset();
else
        paramPacker = new FieldPacker(4);
        paramPacker.addU32(longValue4);
        setVar(mExportVarIdx_longValue4, paramPacker);
        this.longValue4 = longValue4;
        return;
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

    public synchronized void setLongValue5(long longValue5)
    {
        if (paramPacker != null)
        paramPacker.reset();
else
        paramPacker = new FieldPacker(4);
        paramPacker.addU32(longValue5);
        setVar(mExportVarIdx_longValue5, paramPacker);
        this.longValue5 = longValue5;
        return;
    }

    public synchronized void setLongValue6(long longValue6)
    {
        if (paramPacker != null)
        paramPacker.reset();
else
        paramPacker = new FieldPacker(4);
        paramPacker.addU32(longValue6);
        setVar(mExportVarIdx_longValue6, paramPacker);
        this.longValue6 = longValue6;
        return;
    }

    public synchronized void setLongValue7(long longValue7)
    {
        if (paramPacker != null)
        paramPacker.reset();
else
        paramPacker = new FieldPacker(4);
        paramPacker.addU32(longValue7);
        setVar(mExportVarIdx_longValue7, paramPacker);
        this.longValue7 = longValue7;
        return;
    }

    /**
     * The imageconversion kernel, the inverse perspective warp. Output cell (i, j) steps from the
     * pivot corner of the rectified frame, r = pivot + (i, j) * stepSign; undoing the projective
     * division of mode 0 (both vanishing points), 1 (vertical only) or 2 (horizontal only) gives q;
     * q is rotated back by the grid axes about vanishCenter, and the y-up reference point is scaled
     * to the input image (slot 0), whose cell is copied when it lies inside.
     */
    @Override
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, Script.LaunchOptions sc)
    {
        // lengthH and lengthV set the strength of the projective terms: a larger length shrinks
        // the matching term of depth.
        double lengthH = (Double) getVar(mExportVarIdx_doubleValue1);
        double lengthV = (Double) getVar(mExportVarIdx_doubleValue2);
        Double2 vanishCenter = (Double2) getVar(mExportVarIdx_vector2Value1);
        Double4 grid = (Double4) getVar(mExportVarIdx_vector4Value);
        Double2 step = (Double2) getVar(mExportVarIdx_vector2Value2);
        Double2 pivot = (Double2) getVar(mExportVarIdx_vector2Value3);
        Double2 center = (Double2) getVar(mExportVarIdx_vector2Value4);
        // Of the U32 slots, forEach reads slot 8 as the input height, 9 as the input width, 11 as
        // the reference height and 14 as the mode.
        int inHeight = ((Long) getVar(mExportVarIdx_longValue3)).intValue();
        int inWidth = ((Long) getVar(mExportVarIdx_longValue4)).intValue();
        int refHeight = ((Long) getVar(mExportVarIdx_longValue6)).intValue();
        long mode = (Long) getVar(mExportVarIdx_longValue7);
        // The input array is sized from the stored width and height, so those values must match
        // the input allocation.
        int[] in = new int[inWidth * inHeight];
        ((Allocation) getVar(mExportVarIdx_inputAllocation)).copyTo(in);
        // The output grid follows aout, so it may differ in size from the input.
        int width = aout.getType().getX();
        int height = aout.getType().getY();
        int[] out = new int[width * height];
        for (int j = 0; j < height; j++)
        {
            for (int i = 0; i < width; i++)
            {
                // The signs of step set the walking direction from pivot. For example, pivot (0,
                // 0) and step (1, -1) make cell (3, 2) the point (3, -2).
                double rx = pivot.x + i * step.x;
                double ry = pivot.y + j * step.y;
                // Example with lengthH 100, lengthV 50 and r = (10, 20): mode 0 gives depth 1 +
                // 0.4 + 0.1 = 1.5, mode 1 gives 1.4 and mode 2 gives 1.1. Any other mode value
                // adds both terms, as mode 0 does.
                double depth = 1.0 + (mode != 2 ? ry / lengthV : 0.0) + (mode != 1 ? rx / lengthH : 0.0);
                // Dividing by depth pulls r toward (0, 0); in the mode 0 example above, q = (6.67,
                // 13.33).
                double qx = rx / depth;
                double qy = ry / depth;
                // grid's x and y (for sx) and its z and w (for sy) rotate q back before
                // vanishCenter is added. Math.floor keeps values just below 0 negative, so they
                // fail the bound check.
                int sx = (int) Math.floor((vanishCenter.x + grid.x * qx + grid.y * qy) * center.x);
                // Subtracting the y-up value from refHeight turns it into a top-down row before
                // scaling by center.y.
                int sy = (int) Math.floor((refHeight - (vanishCenter.y + grid.z * qx + grid.w * qy)) * center.y);
                // Output cells whose source falls outside the input keep the value 0.
                if (sx >= 0 && sy >= 0 && sx < inWidth && sy < inHeight)
                    out[j * width + i] = in[sy * inWidth + sx];
            }
        }
        aout.copyFrom(out);
    }

}
