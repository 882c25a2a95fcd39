// Stand-in for android.support.v8.renderscript.RenderScript: the context of the Java stand-in, whose kernels run on the calling thread.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    public static RenderScript create(Context ctx) {
        return new RenderScript();
    }

    /**
     * Kernels run synchronously, so every launch has finished when this is called.
     */
    public void finish() {
    }
}
