// Stand-in for android.support.v8.renderscript.Double4, the double4 vector of script globals.
package android.support.v8.renderscript;

public class Double4 {
    public double x;
    public double y;
    public double z;
    public double w;

    public Double4(double x, double y, double z, double w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }
}
