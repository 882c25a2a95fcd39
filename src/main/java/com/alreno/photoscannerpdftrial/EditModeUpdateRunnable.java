/*
 * Applies the main view's crop and tells the view's UI handler the outcome: message 4 for a
 * non-null result, message 1 for null. The crop runs when a capture has started, or otherwise only
 * while the gallery dialog shows. First it sets a pending state when the dimensions dialog is
 * dismissed and hidden with edit mode 1.
 */
package com.alreno.photoscannerpdftrial;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

class EditModeUpdateRunnable implements Runnable {

    final EditModeView view;

    EditModeUpdateRunnable(EditModeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (!Dimensions.dialogVisible && Dimensions.dialogDismissed && Dimensions.editMode == 1) {
            EditModeView.mainView.pendingState = true;
        }
        if (MainScreen.captureStarted) {
            if (EditModeView.mainView.applyCrop() != null) {
                view.uiHandler.sendEmptyMessage(4);
            } else {

                view.uiHandler.sendEmptyMessage(1);
            }
        } else {
            if (GalleryView.isDialogShown) {
                if (EditModeView.mainView.applyCrop() != null) {
                    view.uiHandler.sendEmptyMessage(4);
                } else {
                    view.uiHandler.sendEmptyMessage(1);
                }
            }
        }
    }
}
