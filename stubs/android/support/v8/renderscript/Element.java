// Stand-in for android.support.v8.renderscript.Element: a cell's data type and vector size.
package android.support.v8.renderscript;

public class Element extends BaseObj {
    private final String dataType;
    private final int vectorSize;

    private Element(String dataType, int vectorSize) {
        this.dataType = dataType;
        this.vectorSize = vectorSize;
    }

    public static Element U8_4(RenderScript rs) {
        return new Element("U8", 4);
    }

    /**
     * RGBA_8888 keeps no pixel data kind here, unlike the library's, so it matches U8_4 in every
     * field and isCompatible accepts either.
     */
    public static Element RGBA_8888(RenderScript rs) {
        return new Element("U8", 4);
    }

    public static Element F32(RenderScript rs) {
        return new Element("F32", 1);
    }

    public static Element U32(RenderScript rs) {
        return new Element("U32", 1);
    }

    public static Element F64(RenderScript rs) {
        return new Element("F64", 1);
    }

    public static Element F64_2(RenderScript rs) {
        return new Element("F64", 2);
    }

    public static Element F64_4(RenderScript rs) {
        return new Element("F64", 4);
    }

    public static Element ALLOCATION(RenderScript rs) {
        return new Element("ALLOCATION", 1);
    }

    /**
     * Same data type and vector size, so RGBA_8888 and U8_4 are compatible.
     */
    public boolean isCompatible(Element e) {
        return dataType.equals(e.dataType) && vectorSize == e.vectorSize;
    }
}
