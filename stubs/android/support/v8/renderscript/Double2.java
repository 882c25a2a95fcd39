// Stand-in for android.support.v8.renderscript.Double2, the double2 vector of script globals.
package android.support.v8.renderscript;

public class Double2 {
    public double x;
    public double y;

    public Double2(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
