/*
 * Dialog button handler that discards current edits: it resets the edit flags and page label,
 * hides the preview in favour of the pager, drops the preview bitmap and marks the main view
 * uninitialized, then reloads the image with LoadImageTask2.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

class EditModeResetListener implements DialogInterface.OnClickListener {

    final EditModeView view;

    EditModeResetListener(EditModeView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, final int which) {
        try {
            EditModeView.resetAllFlags();
            view.updatePageNumber();

            // hide the preview and show the pager if needed
            if (Dimensions.previewView.getVisibility() == View.VISIBLE) Dimensions.previewView.setVisibility(View.INVISIBLE);
            if (EditModeView.pager.getVisibility() == View.INVISIBLE) EditModeView.pager.setVisibility(View.VISIBLE);
            // reset preview bitmap
            if (Dimensions.previewBitmap != null) Dimensions.previewBitmap =  null;

            EditModeView.mainView.isInitialized = false;
            EditModeView.setEditButtonIcon();
            // The load starts last, after every flag and view has been reset, so it begins from
            // that cleared state.
            new LoadImageTask2(this.view).execute(new Integer[0]);
        } catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }
    }
}
