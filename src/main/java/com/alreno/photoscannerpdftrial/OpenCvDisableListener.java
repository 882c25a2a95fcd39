/*
 * Radio button handler that turns OpenCV off through PDFSettingsView when it is on, then closes
 * the status dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.View;

class OpenCvDisableListener implements View.OnClickListener {
    final OpenCvStatusClickListener owner;
    private final AlertDialog dialog;

    OpenCvDisableListener(OpenCvStatusClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The guard skips setOpenCVEnabled when OpenCV is already off, so tapping the checked
        // button changes nothing but still closes the dialog.
        if (MainScreen.openCvEnabled) {
            PDFSettingsView.setOpenCVEnabled(false);
            dialog.cancel();
        }
        dialog.cancel();
    }
}
