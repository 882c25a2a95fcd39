/*
 * Handles the Landscape option of the screen-orientation dialog. It turns auto orientation off,
 * sets MainScreen.screenOrientation to 0 (landscape) and locks the activity to landscape. It saves
 * both values and rebuilds the gallery and edit-mode layouts for landscape before closing the
 * dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class LandscapeOrientationClickListener implements View.OnClickListener {

    final ScreenOrientationClickListener owner;
    private final AlertDialog dialog;


    LandscapeOrientationClickListener(ScreenOrientationClickListener soc, AlertDialog ad) {
        owner = soc;
        dialog = ad;
    }

    public void onClick(View v) {
        // Acts when the screen is not already landscape, or when auto orientation is on. In the
        // second case the choice still has to turn auto off and lock the orientation, even though
        // screenOrientation is already 0.
        if ((MainScreen.screenOrientation != 0) || (MainScreen.autoOrientation == 1)) {
            MainScreen.screenOrientation = 0;
            MainScreen.autoOrientation = 0;
            TextView soTextView = (TextView) owner.owner
                    .findViewById(R.id.screenOrientationTextView);
            soTextView.setText(R.string.helpScreenOrientationLandscape);
            MainScreen.galleryView.parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            MainScreen.screenOrientation = 0;

            SharedPreferences sharedPreferences = MainScreen.preferences;
            SharedPreferences.Editor editor1 = sharedPreferences.edit();
            editor1.putInt("ScreenOrientation", MainScreen.screenOrientation);
            editor1.apply();
            editor1.putInt("ScreenAutoOrientation", MainScreen.autoOrientation);
            editor1.apply();
            // Both views are rebuilt with the settings view's context once the new orientation is
            // requested and saved.
            MainScreen.galleryView.reinitLandscapeLayout(owner.owner.getContext());
            MainScreen.editModeView.initLandscapeLayout(owner.owner.getContext());
            dialog.cancel();
        }

        dialog.cancel();
    }
}
