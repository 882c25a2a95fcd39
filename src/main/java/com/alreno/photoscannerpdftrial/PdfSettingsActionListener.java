/*
 * Click handler that asks the settings view to show the downloadable languages, then closes the
 * dialog it was given.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.View;

class PdfSettingsActionListener implements View.OnClickListener {
    final PDFSettingsView settingsView;
    private final AlertDialog dialog;

    PdfSettingsActionListener(PDFSettingsView settingsView, AlertDialog dialog) {
        this.settingsView = settingsView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The language list is requested before the current dialog is cancelled.
        settingsView.showDownloadLanguages();
        dialog.cancel();
    }
}
