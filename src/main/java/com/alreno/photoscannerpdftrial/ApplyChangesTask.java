/*
 * Runs when edits are applied to a page. onPreExecute resets the filter UI on the UI thread, and
 * when a state is pending it restores the checked filter and selects filter mode 4. doInBackground
 * then saves the page through mainView.saveCurrentImage, passing true when any edit or copy flag
 * is set. onPostExecute closes the gallery progress dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

class ApplyChangesTask extends AsyncTask<Void,Void,Void> {
    final EditModeView editView;
    ApplyChangesTask(EditModeView parent){
        super();
        editView=parent;
    }
    @Override
    protected Void doInBackground(Void... params) {
        // True if the page was edited, is being viewed from the gallery, or mainView holds any
        // derived copy, preview or pending redraw; saveCurrentImage receives this as its only
        // argument.
        boolean b = (EditModeView.edited || EditModeView.mainView.useFinalCopy || EditModeView.mainView.useEditedCopy || EditModeView.mainView.usingCropBitmap || EditModeView.mainView.usingScaledCopy || EditModeView.mainView.needsRedraw || EditModeView.mainView.hasPreview || EditModeView.viewingGallery);
        EditModeView.mainView.saveCurrentImage(b);
        return null;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Cleared on the UI thread before the save begins, so the canvas counts as not ready for
        // the whole background step.
        Dimensions.isCanvasReady = false;
        EditModeView.filterView.setVisibility(View.VISIBLE);
        EditModeView.hideExtraButtons();
        FilterView.reset();
        if(EditModeView.mainView.pendingState){
            // The filter currently marked active is carried into checkedId before the mode switch,
            // so mode 4 starts from that selection.
            EditModeView.filterView.checkedId = FilterView.activeButton.getId();
            EditModeView.filterView.setFilterMode(4);
        }
    }
    @Override
    protected void onPostExecute(Void result) {
        // The dialog may already be gone; cancel is only called while it still shows.
        if (GalleryView.progressDialog.isShowing()) {
            GalleryView.progressDialog.cancel();
        }
    }
}
