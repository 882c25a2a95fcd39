/*
 * Replaces the fragment's bitmap with a mutable RGB_565 copy off the UI thread, at 2 bytes per
 * pixel and no alpha. Completion does nothing.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.graphics.Bitmap;
import android.os.AsyncTask;

class Rgb565CopyTask extends AsyncTask<Void, Void, Void> {

    final forDrawingImageInFragment fragment;
    Rgb565CopyTask(forDrawingImageInFragment fragment){
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // do Work in background thread
        fragment.bitmap = fragment.bitmap.copy(Bitmap.Config.RGB_565, true);
        return null;
    }

    @Override
    protected void onPostExecute(Void arg) {}
}
