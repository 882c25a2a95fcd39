// Stand-in for the AmbilWarna colour picker library (yuku.ambilwarna): the picker under its public name.
package yuku.ambilwarna;

import android.content.Context;

public class AmbilWarnaDialog extends a {
    public AmbilWarnaDialog(Context context, int color, boolean supportsAlpha, i listener) {
        super(context, color, supportsAlpha, listener);
    }
}
