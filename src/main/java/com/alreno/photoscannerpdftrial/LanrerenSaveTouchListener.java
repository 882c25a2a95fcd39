/*
 * Makes a view act as a button in a save dialog. Pressing it tints the view. Releasing it restores
 * the black background, locks the activity orientation from MainScreen.screenOrientation, and
 * starts MainBrowserActivity in the browser mode that matches the edit view's save format. The
 * dialog is then dismissed.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import org.lanreren.core.BaseBrowserActivity;
import org.lanreren.core.MainBrowserActivity;

class LanrerenSaveTouchListener implements View.OnTouchListener {

    final EditModeView editView;

    private final AlertDialog dialog;

    LanrerenSaveTouchListener(EditModeView editModeView, AlertDialog dialog) {
        this.editView = editModeView;
        this.dialog = dialog;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on ACTION_DOWN is needed to receive the ACTION_UP of the same
                // gesture.
                v.setBackgroundColor(Color.parseColor("#33B5E5"));
                return true;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(Color.BLACK);
                // screenOrientation 1 locks portrait and 0 locks landscape; any other value leaves
                // the requested orientation unchanged.
                if (MainScreen.screenOrientation == 1) {
                    MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if (MainScreen.screenOrientation == 0) {
                    MainScreen.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                // BaseBrowserActivity.mode is set before MainBrowserActivity is started. Any other
                // format starts nothing.
                switch (this.editView.saveFormat) {
                    case SAVE_PDF:
                        // The mode is a static field and is set before the activity starts, so
                        // MainBrowserActivity can read it when it starts.
                        BaseBrowserActivity.mode = org.lanreren.core.BrowserMode.SAVE_PDF_PAGE_FROM_EDIT;
                        MainBrowserActivity.c();
                        Intent intent2 = new Intent(MainScreen.galleryView.parentActivity, MainBrowserActivity.class);
                        MainScreen.galleryView.parentActivity.startActivity(intent2);
                        break;
                    case SAVE_JPG:
                        BaseBrowserActivity.mode = org.lanreren.core.BrowserMode.SAVE_JPG_PAGE_FROM_EDIT;
                        MainBrowserActivity.d();
                        Intent intent = new Intent(MainScreen.galleryView.parentActivity, MainBrowserActivity.class);
                        MainScreen.galleryView.parentActivity.startActivity(intent);
                        break;
                }
                // The dialog is dismissed for every format, including ones that start no activity.
                this.dialog.dismiss();
                return true;
        }
        // Other actions, such as move and cancel, return false and leave the background as it is.
        return false;
    }
}
