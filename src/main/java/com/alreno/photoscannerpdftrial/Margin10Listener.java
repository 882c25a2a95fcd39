/*
 * Radio button handler in the margin dialog: it records margin choice 1, saves it, shows "10%" on
 * the settings screen and closes the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class Margin10Listener implements View.OnClickListener {
    final PdfMarginClickListener owner;
    private final AlertDialog dialog;

    Margin10Listener(PdfMarginClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Choice 1 is the value PdfMarginClickListener maps to the 10% radio button when it
        // reopens the dialog.
        GalleryView.pendingDocIndex = 1;
        SharedPreferences.Editor editor = MainScreen.preferences.edit();
        editor.putInt("Margins", 1);
        // apply() writes the "Margins" value in the background, so the click does not wait for
        // storage.
        editor.apply();
        ((TextView) owner.settingsView.findViewById(R.id.pdfMarginTextView)).setText("10%");
        dialog.cancel();
    }
}
