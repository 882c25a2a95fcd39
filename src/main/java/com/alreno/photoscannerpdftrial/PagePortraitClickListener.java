/*
 * Handles the Portrait radio in the PDF page-orientation dialog. It sets GalleryView.fileSizeMode
 * to 1, saves it under PageOrientation, writes the portrait label into the settings view and
 * closes the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class PagePortraitClickListener implements View.OnClickListener {

    final PageOrientationClickListener owner;
    private final AlertDialog dialog;

    PagePortraitClickListener(PageOrientationClickListener soc, AlertDialog ad) {
        owner = soc;
        dialog = ad;
    }

    public void onClick(View v) {
        GalleryView.fileSizeMode = 1;
        SharedPreferences sharedPreferences = MainScreen.preferences;
        SharedPreferences.Editor editor1 = sharedPreferences.edit();
        editor1.putInt("PageOrientation", GalleryView.fileSizeMode);
        editor1.apply();
        // The helpAR suffix is added only when autoRotate is nonzero, matching the label
        // AutoRotateToggleListener writes for mode 1 with auto-rotate on.
        if (GalleryView.autoRotate == 0) {
            TextView soTextView = (TextView) owner.owner
                    .findViewById(R.id.pdfPageOrientationTextView);
            soTextView.setText(R.string.helpScreenOrientationPortrait);
        } else {
            TextView soTextView = (TextView) owner.owner
                    .findViewById(R.id.pdfPageOrientationTextView);
            soTextView.setText(owner.owner.getContext().getString(R.string.helpScreenOrientationPortrait) + owner.owner.getContext().getString(R.string.helpAR));
        }
        dialog.cancel();
    }
}
