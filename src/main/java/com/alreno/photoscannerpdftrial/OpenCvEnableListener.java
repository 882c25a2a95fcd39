/*
 * Radio button handler that turns OpenCV on through PDFSettingsView when it is off, then closes
 * the status dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.View;

class OpenCvEnableListener implements View.OnClickListener {
    final OpenCvStatusClickListener owner;
    private final AlertDialog dialog;

    OpenCvEnableListener(OpenCvStatusClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The guard skips setOpenCVEnabled when OpenCV is already on, so tapping the checked
        // button changes nothing but still closes the dialog.
        if (!MainScreen.openCvEnabled) {
            PDFSettingsView.setOpenCVEnabled(true);
            dialog.cancel();
        }
        dialog.cancel();
    }
}
