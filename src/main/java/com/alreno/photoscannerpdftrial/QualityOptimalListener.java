/*
 * Quality option handler that stores level 1, saves it under "Quality", turns compression on with
 * jpegQuality 90, shows the optimal label and closes the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class QualityOptimalListener implements View.OnClickListener {
    final PdfQualityClickListener owner;
    private final AlertDialog dialog;

    QualityOptimalListener(PdfQualityClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        GalleryView.defaultQuality = 1;
        SharedPreferences.Editor editor = MainScreen.preferences.edit();
        editor.putInt("Quality", 1);
        editor.apply();
        // Compression is switched on with jpegQuality 90, between best (no compression) and
        // minimal size (50).
        GalleryView.isCompressed = true;
        GalleryView.jpegQuality = 90;
        ((TextView) owner.settingsView.findViewById(R.id.pdfQualityTextView)).setText(R.string.helpOptimal);
        // The dialog closes after the label changes.
        dialog.cancel();
    }
}
