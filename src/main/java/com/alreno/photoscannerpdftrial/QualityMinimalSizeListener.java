/*
 * Quality option handler that stores level 0, saves it under "Quality", turns compression on with
 * jpegQuality 50, shows the minimal-size label and closes the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class QualityMinimalSizeListener implements View.OnClickListener {
    final PdfQualityClickListener owner;
    private final AlertDialog dialog;

    QualityMinimalSizeListener(PdfQualityClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        GalleryView.defaultQuality = 0;
        SharedPreferences.Editor editor = MainScreen.preferences.edit();
        editor.putInt("Quality", 0);
        editor.apply();
        // Compression is switched on with jpegQuality 50, below the 90 the optimal option uses.
        GalleryView.isCompressed = true;
        GalleryView.jpegQuality = 50;
        ((TextView) owner.settingsView.findViewById(R.id.pdfQualityTextView)).setText(R.string.helpMinimalSize);
        // The dialog closes after the label changes.
        dialog.cancel();
    }
}
