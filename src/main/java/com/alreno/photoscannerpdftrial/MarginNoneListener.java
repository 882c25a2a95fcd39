/*
 * Radio button handler in the margin dialog: it records margin choice 0, saves it, shows the
 * "none" string on the settings screen and closes the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class MarginNoneListener implements View.OnClickListener {
    final PdfMarginClickListener owner;
    private final AlertDialog dialog;

    MarginNoneListener(PdfMarginClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Choice 0 is the value PdfMarginClickListener maps to the no-margin radio button; the
        // label uses a string resource rather than a literal.
        GalleryView.pendingDocIndex = 0;
        SharedPreferences.Editor editor = MainScreen.preferences.edit();
        editor.putInt("Margins", 0);
        editor.apply();
        ((TextView) owner.settingsView.findViewById(R.id.pdfMarginTextView)).setText(R.string.helpNone);
        // Cancelling closes the margin picker the owner built.
        dialog.cancel();
    }
}
