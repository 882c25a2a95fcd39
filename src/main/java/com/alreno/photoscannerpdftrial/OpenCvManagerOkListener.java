package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Yes button of the manager download prompt. It opens the OpenCV Manager's store page and closes
 * the prompt.
 */
class OpenCvManagerOkListener implements View.OnClickListener {
    final OpenCvStatusClickListener owner;
    private final AlertDialog dialog;

    OpenCvManagerOkListener(OpenCvStatusClickListener owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        MainScreen.mainActivity.startActivity
                (new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=org.opencv.engine")));
        dialog.cancel();
    }
}
