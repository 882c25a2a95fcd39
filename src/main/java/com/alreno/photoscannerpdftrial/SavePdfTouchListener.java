/*
 * Makes a view the PDF choice of a save dialog. Pressing it tints the view. Releasing it restores
 * black, locks the orientation from MainScreen.screenOrientation, records PDF as the edit view's
 * save format, opens the save path dialog and dismisses this dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class SavePdfTouchListener implements View.OnTouchListener {

    final EditModeView editView;

    private final AlertDialog dialog;

    SavePdfTouchListener(EditModeView editModeView, AlertDialog dialog) {
        this.editView = editModeView;
        this.dialog = dialog;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Consuming ACTION_DOWN is what lets this listener receive the ACTION_UP that does
                // the work.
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
                // Recorded before the path dialog opens, so later code that switches on
                // saveFormat, such as SaveNameClickListener, takes the PDF branch.
                this.editView.saveFormat = SaveFormat.SAVE_PDF;
                this.editView.showSavePathDialog();
                this.dialog.dismiss();
                return true;
        }
        // Move, cancel and other actions return false without restoring the background.
        return false;
    }
}
