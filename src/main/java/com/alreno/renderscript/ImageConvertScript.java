/*
 * Loads a script resource and prepares F32 and U8_4 elements for it; the class adds no setters or
 * launch methods of its own.
 */
package com.alreno.renderscript;

import android.content.res.Resources;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

public class ImageConvertScript extends ScriptC
{
    private Element f32Element;

    private Element u8x4Element;

    public ImageConvertScript(RenderScript rs, Resources resources, int id)
    {
        super(rs, resources, id);
        f32Element = Element.F32(rs);
        u8x4Element = Element.U8_4(rs);
    }

}
