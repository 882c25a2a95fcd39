/*
 * Rebuilds the fragment's working bitmap from originalBitmap as a mutable ARGB_8888 copy off the
 * UI thread, with a "Loading..." dialog shown. AsyncTask runs onPreExecute, then doInBackground,
 * then onPostExecute, which closes the dialog, resets the edit state and invalidates the fragment
 * so it redraws.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alreno.photoscannerpdftrial.BrightnessView;
import com.alreno.photoscannerpdftrial.FilterView;

class LoadBitmapTask extends AsyncTask<Void, Void, Void> {

    private final forDrawingImageInFragment fragment;
    LoadBitmapTask(forDrawingImageInFragment fragment){
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // do Work in background thread
        fragment.bitmap = fragment.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        return null;
    }

    @Override
    protected void onPreExecute() {
        //start ProgressDialog on UI Thread
        fragment.progressDialog.setMessage("Loading...");
        fragment.progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void arg) {
        // once work is finished
        fragment.progressDialog.dismiss();

        // bitmap is now a new copy, so bitmapCanvas is cleared, the filter is set to NONE and the
        // brightness and filter controls are reset to match it.
        fragment.bitmapCanvas = null;
        fragment.enhanceMode = FilterType.NONE;
        BrightnessView.resetAll();
        FilterView.reset();
        fragment.invalidate();
    }
}
