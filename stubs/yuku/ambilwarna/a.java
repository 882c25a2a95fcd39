// Stand-in for the AmbilWarna colour picker library (yuku.ambilwarna): the picker dialog.
package yuku.ambilwarna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

/**
 * A colour picker dialog: the colour is chosen from a palette list, whose first entry keeps the
 * colour it was opened with. The choice goes to the listener; Cancel or back reports a cancel.
 */
public class a {
    private static final String[] NAMES = { "Current", "Black", "White", "Red", "Green", "Blue",
            "Yellow", "Orange", "Purple", "Cyan", "Magenta", "Gray", "Brown" };
    private static final int[] COLORS = { 0, Color.BLACK, Color.WHITE, Color.RED, Color.GREEN,
            Color.BLUE, Color.YELLOW, Color.rgb(255, 165, 0), Color.rgb(128, 0, 128), Color.CYAN,
            Color.MAGENTA, Color.GRAY, Color.rgb(139, 69, 19) };

    private final AlertDialog dialog;

    public a(Context context, final int color, final boolean supportsAlpha, final i listener) {
        dialog = new AlertDialog.Builder(context)
                .setItems(NAMES, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        int chosen = which == 0 ? color : COLORS[which];
                        // Without alpha support the picked colour is always opaque.
                        listener.a(a.this, supportsAlpha ? chosen : chosen | 0xFF000000);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int which) {
                        listener.a(a.this);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface d) {
                        listener.a(a.this);
                    }
                })
                .create();
    }

    /**
     * Shows the picker.
     */
    public void d() {
        dialog.show();
    }
}
