// Stand-in for android.support.v8.renderscript.ScriptC: a script's kernels are Java code in its class, so the compiled resource is not read.
package android.support.v8.renderscript;

import android.content.res.Resources;

public class ScriptC extends Script {
    protected ScriptC(RenderScript rs, Resources resources, int resourceID) {
    }
}
