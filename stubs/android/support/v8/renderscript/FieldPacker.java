// Stand-in for android.support.v8.renderscript.FieldPacker: holds the values packed for one script global.
package android.support.v8.renderscript;

import java.util.ArrayList;

public class FieldPacker {
    private final ArrayList<Object> items = new ArrayList<Object>();

    public FieldPacker(int len) {
    }

    public void reset() {
        items.clear();
    }

    public void addU32(long v) {
        items.add(v);
    }

    public void addF64(Double2 v) {
        items.add(v);
    }

    public void addF64(Double4 v) {
        items.add(v);
    }

    /**
     * The packed value, or a copy of the list when several were packed; a copy, because the
     * packer is reset and reused after setVar.
     */
    Object value() {
        return items.size() == 1 ? items.get(0) : new ArrayList<Object>(items);
    }
}
