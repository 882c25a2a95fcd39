// Stand-in for android.support.v8.renderscript.Type: the element and the X by Y shape of an allocation.
package android.support.v8.renderscript;

public class Type extends BaseObj {
    private final Element element;
    private final int x;
    private final int y;
    private final boolean mipmaps;

    private Type(Element element, int x, int y, boolean mipmaps) {
        this.element = element;
        this.x = x;
        this.y = y;
        this.mipmaps = mipmaps;
    }

    public Element getElement() {
        return element;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return 0;
    }

    /**
     * The count ignores mipmaps here, while the library adds the cells of every mip level when
     * hasMipmaps is true.
     */
    public int getCount() {
        return x * Math.max(y, 1);
    }

    public boolean hasFaces() {
        return false;
    }

    public boolean hasMipmaps() {
        return mipmaps;
    }

    public static class Builder {
        private final Element element;
        private int x = 1;
        private int y;
        private boolean mipmaps;

        public Builder(RenderScript rs, Element e) {
            element = e;
        }

        public Builder setX(int value) {
            x = value;
            return this;
        }

        public Builder setY(int value) {
            y = value;
            return this;
        }

        public Builder setMipmaps(boolean value) {
            mipmaps = value;
            return this;
        }

        public Type create() {
            return new Type(element, x, y, mipmaps);
        }
    }
}
