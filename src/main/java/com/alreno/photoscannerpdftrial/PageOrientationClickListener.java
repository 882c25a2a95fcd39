/*
 * Opens the PDF page-orientation dialog from the settings view. It inflates the pdfpageorientation
 * layout and presets the auto-rotate toggle from GalleryView.autoRotate and the portrait or
 * landscape radio from fileSizeMode. It then attaches one listener per control. Each listener
 * receives this object, to reach the settings view through owner, and the dialog, to close it.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.saomiaowang.dlg.R;

class PageOrientationClickListener implements View.OnClickListener {
    final PDFSettingsView owner;

    PageOrientationClickListener(PDFSettingsView psv) {
        owner = psv;
    }

    public void onClick(View v) {
        View alertDialogView =
                LayoutInflater.from(v.getContext()).inflate(
                        R.layout.pdfpageorientation, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                v.getContext());

        // Created before the listeners are built, because each one holds the dialog to cancel it
        // after saving a choice.
        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.setTitle(R.string.helpSetPageOrientation);

        alertDialog.setView(alertDialogView);

        RadioButton sLandscape = (RadioButton) alertDialogView.findViewById(R.id.Landscape);
        RadioButton sPortrait = (RadioButton) alertDialogView.findViewById(R.id.Portrait);
        ToggleButton sPAON = (ToggleButton) alertDialogView.findViewById(R.id.autoRotateToggleButton);

        // An autoRotate other than 0 or 1 leaves the toggle at its layout default; likewise, a
        // fileSizeMode other than 1 (portrait) or 2 (landscape) checks neither radio.
        switch (GalleryView.autoRotate) {
            case 0:
                sPAON.setChecked(false);
                break;
            case 1:
                sPAON.setChecked(true);
                break;
        }


        sPAON.setOnClickListener(new AutoRotateToggleListener(this, sPAON, alertDialog));

        switch (GalleryView.fileSizeMode) {
            case 1:
                sPortrait.setChecked(true);
                break;
            case 2:
                sLandscape.setChecked(true);
                break;
        }


        sLandscape.setOnClickListener(new PageLandscapeClickListener(this, alertDialog));
        sPortrait.setOnClickListener(new PagePortraitClickListener(this, alertDialog));

        alertDialog.show();
    }
}
