/*
 * Handles a tap on the Auto option of the screen-orientation dialog. It sets
 * MainScreen.autoOrientation to 1, saves it under ScreenAutoOrientation, switches the settings
 * label to the auto text and lets the system pick the activity orientation, then closes the
 * dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class AutoOrientationClickListener implements View.OnClickListener {
    final ScreenOrientationClickListener owner;
    private final AlertDialog dialog;

    AutoOrientationClickListener(ScreenOrientationClickListener soc, AlertDialog ad) {
        owner = soc;
        dialog = ad;
    }

    /**
     * All the work happens only when auto orientation is not already on (value 1). The dialog is
     * cancelled whether or not anything changed.
     */
    public void onClick(View v) {
        if (MainScreen.autoOrientation != 1) {
            MainScreen.autoOrientation = 1;
            SharedPreferences sharedPreferences = MainScreen.preferences;
            SharedPreferences.Editor editor1 = sharedPreferences.edit();
            editor1.putInt("ScreenAutoOrientation", 1);
            editor1.apply();
            TextView soTextView = (TextView) owner.owner
                    .findViewById(R.id.screenOrientationTextView);
            soTextView.setText(R.string.helpScreenOrientationAuto);
            MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            dialog.cancel();
        }

        dialog.cancel();
    }

}
