/*
 * Finishes size mode on release: with an empty background step, onPostExecute on the main thread
 * commits the text, leaves size mode, redraws the main view and dismisses the loading dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;

class SecondModeTask extends AsyncTask<Void, Void, Void> {
    final EditModeTouchListener3 listener;

    SecondModeTask(EditModeTouchListener3 listener) {
        this.listener = listener;
    }

    protected Void doInBackground(Void... params) {
        return null;
    }

    protected void onPostExecute(Void result) {
        EditModeView.mainView.textImage.commitText();
        EditModeView.exitSizeMode();
        EditModeView.mainView.invalidate();
        EditModeView.loadingDialog.dismiss();
    }
}
