/*
 * Makes colour cells grey on the Java side. blend hands both allocations to the overridden
 * forEach. That method copies the input into an int array, rewrites each cell in place, then
 * copies the array into the output, so aout needs as many cells as ain.
 */
package com.alreno.renderscript;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

/**
 * The grayscaleforfilters script: turns U8_4 colour cells into grey U8_4 cells, keeping alpha.
 */
public class GrayscaleFilterScript extends ScriptC
{
    private static final int mExportForEachIdx_root = 0;

    public GrayscaleFilterScript(RenderScript rs, Resources resources, int id)
    {
        super(rs, resources, id);
    }

    public void blend(Allocation ain, Allocation aout)
    {
        forEach(mExportForEachIdx_root, ain, aout, null, null);
    }

    @Override
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, Script.LaunchOptions sc)
    {
        int[] cells = new int[ain.getType().getCount()];
        ain.copyTo(cells);
        for (int i = 0; i < cells.length; i++)
        {
            // For example, 0xFFFF0000 has luminance 0.299; times 255 that is 76.2, which rounds to
            // 76 and gives 0xFF4C4C4C.
            int level = Math.round(GrayscaleScript.luminance(cells[i]) * 255);
            cells[i] = (cells[i] & 0xFF000000) | level << 16 | level << 8 | level;
        }
        aout.copyFrom(cells);
    }

}
