/*
 * Radio button handler in the margin dialog: it records margin choice 2, saves it, shows "20%" on
 * the settings screen and closes the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class Margin20Listener implements View.OnClickListener {
    final PdfMarginClickListener owner;
    private final AlertDialog dialog;

    Margin20Listener(PdfMarginClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Choice 2 is the value PdfMarginClickListener maps to the 20% radio button when it
        // reopens the dialog.
        GalleryView.pendingDocIndex = 2;
        SharedPreferences.Editor editor = MainScreen.preferences.edit();
        editor.putInt("Margins", 2);
        editor.apply();
        ((TextView) owner.settingsView.findViewById(R.id.pdfMarginTextView)).setText("20%");
        // The dialog came from the owning PdfMarginClickListener, so cancelling here closes the
        // picker that was tapped.
        dialog.cancel();
    }
}
