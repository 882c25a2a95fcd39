/*
 * Opens the screen-orientation dialog from the settings view. It pre-selects one of three radios
 * from MainScreen's static orientation state. It then attaches the Auto, Portrait and Landscape
 * listeners, each given this object and the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.saomiaowang.dlg.R;

class ScreenOrientationClickListener implements View.OnClickListener {
    final PDFSettingsView owner;

    ScreenOrientationClickListener(PDFSettingsView psv) {
        owner = psv;
    }

    public void onClick(View v) {
        View alertDialogView =
                LayoutInflater.from(v.getContext()).inflate(
                        R.layout.screenorientation, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                v.getContext());

        // Created first so that each option listener can cancel it after a choice.
        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.setTitle(R.string.helpSetScreenOrientation);

        alertDialog.setView(alertDialogView);

        RadioButton sPortrait = (RadioButton) alertDialogView.findViewById(R.id.Portrait);
        RadioButton sLandscape = (RadioButton) alertDialogView.findViewById(R.id.Landscape);
        RadioButton sAuto = (RadioButton) alertDialogView.findViewById(R.id.Auto);

        // Portrait (1) or Landscape (0) is checked only while autoOrientation is 0. When
        // autoOrientation is 1, Auto is checked instead, so screenOrientation 0 with
        // autoOrientation 1 shows Auto, not Landscape. Other values leave the layout defaults.
        switch (MainScreen.screenOrientation) {
            case 1:
                if (MainScreen.autoOrientation == 0) {
                    sPortrait.setChecked(true);
                }
                break;
            case 0:
                if (MainScreen.autoOrientation == 0) {
                    sLandscape.setChecked(true);
                }
                break;
        }
        if (MainScreen.autoOrientation == 1) {
            sAuto.setChecked(true);
        }

        sAuto.setOnClickListener(new AutoOrientationClickListener(this, alertDialog));
        sPortrait.setOnClickListener(new PortraitOrientationClickListener(this, alertDialog));
        sLandscape.setOnClickListener(new LandscapeOrientationClickListener(this, alertDialog));

        alertDialog.show();
    }
}
