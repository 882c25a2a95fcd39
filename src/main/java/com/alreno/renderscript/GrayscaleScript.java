/*
 * Computes one luminance value per colour cell. blend hands both allocations to the overridden
 * forEach, which copies the input into an int array and maps each int through luminance into a
 * float array of the same length. It then copies that array into the output, so aout must hold one
 * F32 per input cell. GrayscaleFilterScript reuses luminance.
 */
package com.alreno.renderscript;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

/**
 * The grayscale script: turns U8_4 colour cells into F32 luminance from 0 to 1.
 */
public class GrayscaleScript extends ScriptC
{
    private static final int mExportForEachIdx_root = 0;

    public GrayscaleScript(RenderScript rs, Resources resources, int id)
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
        int[] in = new int[ain.getType().getCount()];
        ain.copyTo(in);
        float[] out = new float[in.length];
        for (int i = 0; i < in.length; i++)
            out[i] = luminance(in[i]);
        aout.copyFrom(out);
    }

    /**
     * Rec. 601 luma of an ARGB colour, from 0 to 1.
     */
    static float luminance(int argb)
    {
        // Alpha is ignored: pure green 0xFF00FF00 gives 0.587 and white gives 1.
        return (0.299f * (argb >> 16 & 0xFF) + 0.587f * (argb >> 8 & 0xFF) + 0.114f * (argb & 0xFF)) / 255f;
    }

}
