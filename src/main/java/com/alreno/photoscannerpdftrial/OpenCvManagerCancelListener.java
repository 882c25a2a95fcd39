/*
 * Handler for the "No" button in the OpenCV Manager download prompt; it closes that prompt and
 * makes no other change.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.View;

class OpenCvManagerCancelListener implements View.OnClickListener {
    final OpenCvStatusClickListener owner;
    private final AlertDialog dialog;

    OpenCvManagerCancelListener(OpenCvStatusClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the dialog closes; no OpenCV setting is touched.
        dialog.cancel();
    }
}
