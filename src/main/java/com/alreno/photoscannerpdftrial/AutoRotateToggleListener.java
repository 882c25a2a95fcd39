/*
 * Reacts to the auto-rotate toggle in the PDF page-orientation dialog. It stores the toggle's
 * state as GalleryView.autoRotate (1 on, 0 off) and saves it under PageAutoOrientation. It then
 * rewrites the page-orientation label in the settings view, reached through owner.owner. The label
 * depends on both autoRotate and fileSizeMode, the page orientation that the portrait and
 * landscape listeners set, so all three listeners write matching text.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.saomiaowang.dlg.R;

class AutoRotateToggleListener implements View.OnClickListener {

    final PageOrientationClickListener owner;
    private final ToggleButton toggle;
    private final AlertDialog dialog;

    AutoRotateToggleListener(PageOrientationClickListener bc, ToggleButton tb, AlertDialog ad) {
        owner = bc;
        toggle = tb;
        dialog = ad;
    }

    public void onClick(View v) {
        // CompoundButton flips its state before the click listener runs, so isChecked already
        // reports the new state.
        if (toggle.isChecked()) {
            GalleryView.autoRotate = 1;
            SharedPreferences sharedPreferences = MainScreen.preferences;
            SharedPreferences.Editor editor1 = sharedPreferences.edit();
            editor1.putInt("PageAutoOrientation", GalleryView.autoRotate);
            editor1.apply();
            // With auto-rotate on, fileSizeMode 2 shows the landscape text plus the helpAR suffix,
            // and any other mode shows portrait plus the suffix.
            if (GalleryView.fileSizeMode == 2) {
                TextView soTextView = (TextView) owner.owner
                        .findViewById(R.id.pdfPageOrientationTextView);
                soTextView.setText(owner.owner.getContext().getString(R.string.helpScreenOrientationLandscape) + owner.owner.getContext().getString(R.string.helpAR));
            } else {
                TextView soTextView = (TextView) owner.owner
                        .findViewById(R.id.pdfPageOrientationTextView);
                soTextView.setText(owner.owner.getContext().getString(R.string.helpScreenOrientationPortrait) + owner.owner.getContext().getString(R.string.helpAR));
            }
            dialog.cancel();
        } else {
            GalleryView.autoRotate = 0;
            SharedPreferences sharedPreferences = MainScreen.preferences;
            SharedPreferences.Editor editor1 = sharedPreferences.edit();
            editor1.putInt("PageAutoOrientation", GalleryView.autoRotate);
            editor1.apply();
            // With auto-rotate off, the test is on mode 1, which shows plain portrait; any other
            // value shows plain landscape, with no suffix.
            if (GalleryView.fileSizeMode == 1) {
                TextView soTextView = (TextView) owner.owner
                        .findViewById(R.id.pdfPageOrientationTextView);
                soTextView.setText(R.string.helpScreenOrientationPortrait);
            } else {
                TextView soTextView = (TextView) owner.owner
                        .findViewById(R.id.pdfPageOrientationTextView);
                soTextView.setText(R.string.helpScreenOrientationLandscape);
            }
            dialog.cancel();
        }
    }
}
