/*
 * Makes a view the JPG choice of a save dialog. Pressing it tints the view. Releasing it restores
 * black, locks the orientation from MainScreen.screenOrientation, sets the edit view's format to
 * JPG, opens the save path dialog and dismisses this one.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

class SaveJpgTouchListener implements View.OnTouchListener {

    final EditModeView editView;

    private final AlertDialog dialog;

    SaveJpgTouchListener(EditModeView editModeView, AlertDialog dialog) {
        this.editView = editModeView;
        this.dialog = dialog;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(Color.parseColor("#33B5E5"));
                return true;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(Color.BLACK);
                // 1 locks portrait and 0 locks landscape; other values keep the current request.
                if (MainScreen.screenOrientation == 1) {
                    MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if (MainScreen.screenOrientation == 0) {
                    MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // Set before the path dialog opens, so code that later switches on saveFormat,
                // such as SaveTypeTouchListener, takes its JPG branch.
                this.editView.saveFormat = SaveFormat.SAVE_JPG;
                this.editView.showSavePathDialog();
                this.dialog.dismiss();
                return true;
        }
        // Actions other than down and up are not consumed.
        return false;
    }
}
