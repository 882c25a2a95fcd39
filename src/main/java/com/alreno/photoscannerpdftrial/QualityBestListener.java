/*
 * Quality option handler that stores level 2, saves it under "Quality", turns compression off,
 * closes the dialog and shows the best-quality label.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class QualityBestListener implements View.OnClickListener {
    final PdfQualityClickListener owner;
    private final AlertDialog dialog;

    QualityBestListener(PdfQualityClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        GalleryView.defaultQuality = 2;
        SharedPreferences.Editor editor = MainScreen.preferences.edit();
        editor.putInt("Quality", 2);
        editor.apply();
        // With compression off, jpegQuality is left at whatever the other options last set.
        GalleryView.isCompressed = false;
        // Here the dialog closes before the label changes, the reverse of the other two quality
        // handlers.
        dialog.cancel();
        ((TextView) owner.settingsView.findViewById(R.id.pdfQualityTextView)).setText(R.string.helpTheBest);
    }
}
