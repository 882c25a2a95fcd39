/*
 * Dialog click handler with an empty body, so a click does no work of its own; it only keeps the
 * PDFSettingsView that created it.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class EmptyPdfSettingsDialogListener implements DialogInterface.OnClickListener {
    final PDFSettingsView settingsView;

    EmptyPdfSettingsDialogListener(PDFSettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
    }
}
