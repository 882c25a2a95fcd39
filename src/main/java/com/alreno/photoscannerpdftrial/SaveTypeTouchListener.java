/*
 * Makes a view a confirm button in the save path dialog. Releasing it restores black, locks the
 * orientation from MainScreen.screenOrientation, and opens the name dialog for the format already
 * held in saveFormat. PDF uses GalleryView.pdfSavePath and JPG uses GalleryView.imageSavePath. Any
 * other format opens nothing, but the dialog is still dismissed.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class SaveTypeTouchListener implements View.OnTouchListener {

    final EditModeView editView;

    private final AlertDialog dialog;

    SaveTypeTouchListener(EditModeView editModeView, AlertDialog dialog) {
        this.editView = editModeView;
        this.dialog = dialog;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true here keeps the gesture, so the later ACTION_UP reaches this
                // listener.
                v.setBackgroundColor(Color.parseColor("#33B5E5"));
                return true;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(Color.BLACK);
                if (MainScreen.screenOrientation == 1) {
                    MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if (MainScreen.screenOrientation == 0) {
                    MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // A null saveFormat throws here, before the dialog is dismissed.
                switch (this.editView.saveFormat) {
                    case SAVE_PDF:
                        this.editView.showPdfNameDialog(GalleryView.pdfSavePath);
                        break;
                    case SAVE_JPG:
                        this.editView.showImageNameDialog(GalleryView.imageSavePath);
                        break;
                }
                this.dialog.dismiss();
                return true;
        }
        // Unhandled actions return false and leave the background colour unchanged.
        return false;
    }
}
