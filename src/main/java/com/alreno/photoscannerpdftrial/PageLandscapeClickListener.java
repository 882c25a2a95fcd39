/*
 * Handles the Landscape radio in the PDF page-orientation dialog. It sets GalleryView.fileSizeMode
 * to 2, saves it under PageOrientation, writes the landscape label into the settings view and
 * closes the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class PageLandscapeClickListener implements View.OnClickListener {

    final PageOrientationClickListener owner;
    private final AlertDialog dialog;

    PageLandscapeClickListener(PageOrientationClickListener soc, AlertDialog ad) {
        owner = soc;
        dialog = ad;
    }

    public void onClick(View v) {

        GalleryView.fileSizeMode = 2;
        SharedPreferences sharedPreferences = MainScreen.preferences;
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.putInt("PageOrientation", GalleryView.fileSizeMode);
        editor1.apply();
        // The helpAR suffix is added only when autoRotate is nonzero, matching the label
        // AutoRotateToggleListener writes for mode 2 with auto-rotate on.
        if (GalleryView.autoRotate == 0) {
            TextView soTextView = (TextView) owner.owner
                    .findViewById(R.id.pdfPageOrientationTextView);
            soTextView.setText(R.string.helpScreenOrientationLandscape);
        } else {
            TextView soTextView = (TextView) owner.owner
                    .findViewById(R.id.pdfPageOrientationTextView);
            soTextView.setText(owner.owner.getContext().getString(R.string.helpScreenOrientationLandscape) + owner.owner.getContext().getString(R.string.helpAR));
        }
        dialog.cancel();
    }
}
