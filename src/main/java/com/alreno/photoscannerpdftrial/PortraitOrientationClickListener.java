/*
 * Handles the Portrait option of the screen-orientation dialog. It turns auto orientation off,
 * sets MainScreen.screenOrientation to 1 (portrait) and locks the activity to portrait. It saves
 * both values and rebuilds the gallery and edit-mode layouts for portrait before closing the
 * dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class PortraitOrientationClickListener implements View.OnClickListener {

    final ScreenOrientationClickListener owner;
    private final AlertDialog dialog;


    PortraitOrientationClickListener(ScreenOrientationClickListener soc, AlertDialog ad) {
        owner = soc;
        dialog = ad;
    }

    public void onClick(View v) {
        // Acts when the screen is not already portrait, or when auto orientation is on. In the
        // second case the choice still has to turn auto off and lock the orientation, even though
        // screenOrientation is already 1.
        if ((MainScreen.screenOrientation != 1) || (MainScreen.autoOrientation == 1)) {
            MainScreen.screenOrientation = 1;
            MainScreen.autoOrientation = 0;
            TextView soTextView = (TextView) owner.owner
                    .findViewById(R.id.screenOrientationTextView);
            soTextView.setText(R.string.helpScreenOrientationPortrait);
            MainScreen.galleryView.parentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            MainScreen.screenOrientation = 1;

            SharedPreferences sharedPreferences = MainScreen.preferences;
            SharedPreferences.Editor editor1 = sharedPreferences.edit();
            editor1.putInt("ScreenOrientation", MainScreen.screenOrientation);
            editor1.apply();
            editor1.putInt("ScreenAutoOrientation", MainScreen.autoOrientation);
            editor1.apply();
            // Both views are rebuilt with the settings view's context once the new orientation is
            // requested and saved.
            MainScreen.galleryView.reinitPortraitLayout(owner.owner.getContext());
            MainScreen.editModeView.initPortraitLayout(owner.owner.getContext());
            dialog.cancel();
        }

        dialog.cancel();
    }
}
