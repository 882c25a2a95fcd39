/*
 * OK button handler for the "not supported" OpenCV notice; its empty body leaves all closing to
 * the dialog itself.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class OpenCvInfoOkListener implements DialogInterface.OnClickListener {
    final OpenCvStatusClickListener owner;

    OpenCvInfoOkListener(OpenCvStatusClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
