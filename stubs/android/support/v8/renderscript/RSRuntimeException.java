// Stand-in for android.support.v8.renderscript.RSRuntimeException.
package android.support.v8.renderscript;

public class RSRuntimeException extends RuntimeException {
    public RSRuntimeException(String message) {
        super(message);
    }
}
