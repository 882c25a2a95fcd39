/*
 * Finishes color mode on release: the background step returns at once, so onPostExecute on the
 * main thread commits the red strokes to the text image, leaves color mode, redraws and dismisses
 * the loading dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;

class FourthModeTask extends AsyncTask<Void, Void, Void> {
    final EditModeTouchListener3 listener;

    FourthModeTask(EditModeTouchListener3 listener) {
        this.listener = listener;
    }

    protected Void doInBackground(Void... params) {
        return null;
    }

    protected void onPostExecute(Void result) {
        EditModeView.mainView.textImage.commitRedStrokes();
        EditModeView.exitColorMode();
        EditModeView.mainView.invalidate();
        EditModeView.loadingDialog.dismiss();
    }
}
