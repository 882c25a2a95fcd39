/*
 * Decodes the source image at reduced size into the text image's resultBitmap in the background,
 * then on the main thread has the text image fit and redraw it.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

class DecodeScaledTask extends AsyncTask<Void, Void, Void> {
    final MainScreen screen;

    DecodeScaledTask(MainScreen screen) {
        this.screen = screen;
    }

    protected Void decodeScaledImage(Void... files) {
        EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // inSampleSize 4 keeps one pixel in four along each side, so a 4000x3000 photo decodes to
        // 1000x750, a sixteenth of the pixels.
        EditModeView.decodeOptions.inSampleSize = 4;
        EditModeView.mainView.textImage.resultBitmap = BitmapFactory.decodeFile(MainScreen.sourceImagePath, EditModeView.decodeOptions);
        return null;
    }

    protected void onDecodeScaled(Void result) {
        EditModeView.mainView.textImage.fitImageAndRefresh();
    }

    protected Void doInBackground(Void... strings ) {
        return decodeScaledImage(strings);
    }

    protected void onPostExecute(Void result) {
        onDecodeScaled(result);
    }

    protected void onPreExecute() {
    }
}
