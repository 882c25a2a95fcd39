// Stand-in for the RenderScript support library's android.support.v8.renderscript.BaseObj: the base type of allocations, types and elements.
package android.support.v8.renderscript;

public class BaseObj {
}
