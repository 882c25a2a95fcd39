// Stand-in for android.support.v8.renderscript.Script: keeps the script globals by slot for kernels written in Java.
package android.support.v8.renderscript;

import java.util.HashMap;

public class Script extends BaseObj {
    private final HashMap<Integer, Object> vars = new HashMap<Integer, Object>();

    public void setVar(int index, float v) {
        vars.put(index, v);
    }

    public void setVar(int index, double v) {
        vars.put(index, v);
    }

    public void setVar(int index, BaseObj o) {
        vars.put(index, o);
    }

    public void setVar(int index, FieldPacker v) {
        vars.put(index, v.value());
    }

    public void setVar(int index, FieldPacker v, Element e, int[] dims) {
        vars.put(index, v.value());
    }

    /**
     * The value last set for the global in slot index, as the script's kernels read it.
     */
    protected Object getVar(int index) {
        return vars.get(index);
    }

    /**
     * Runs kernel slot over aout. A script class holds its kernels by overriding this; one that
     * does not has no kernel to run.
     */
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, LaunchOptions sc) {
        throw new RSRuntimeException("No kernel " + slot + " in " + getClass().getSimpleName());
    }

    public static final class LaunchOptions {
    }
}
