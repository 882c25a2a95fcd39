/*
 * Saves the page being edited. First it records the pager's current index in spareCounter and
 * shows "Saving...". In the background it bakes non-default brightness and any active filter into
 * the bitmaps, then starts WriteThumbnailTask to write the files. Afterwards it clears layoutDone,
 * resets the fragment to the original and closes the dialog.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.os.AsyncTask;

import com.alreno.photoscannerpdftrial.BrightnessView;
import com.alreno.photoscannerpdftrial.EditModeView;

class SaveImageTask2 extends AsyncTask<Void, Void, Void> {

    final forDrawingImageInFragment fragment;
    SaveImageTask2(forDrawingImageInFragment fragment){
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // do Work in background thread
        if (!BrightnessView.isDefault()){
            // Both passes run, the true pass first, only when brightness is off its default.
            fragment.drawToBitmap(true);
            fragment.drawToBitmap(false);
        }
        if (fragment.enhanceMode != FilterType.NONE)
            fragment.applyCurrentEnhance();

        // saving in background >>>
        new WriteThumbnailTask(this).execute();

        return null;
    }

    @Override
    protected void onPreExecute() {
        //start ProgressDialog on UI Thread
        fragment.spareCounter = EditModeView.pager.getCurrentItem();
        fragment.showProgress("Saving...");
    }

    @Override
    protected void onPostExecute(Void arg) {
        // once work is finished
        fragment.layoutDone = false;
        fragment.resetToOriginal();
        fragment.progressDialog.dismiss();
    }



}
