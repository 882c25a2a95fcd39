/*
 * Finishes apply mode after a release on a frozen text image: the background step returns at once,
 * so onPostExecute on the main thread builds the result bitmap, leaves apply mode, redraws and
 * dismisses the loading dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;

class FirstModeTask extends AsyncTask<Void, Void, Void> {
    final EditModeTouchListener3 listener;

    FirstModeTask(EditModeTouchListener3 listener) {
        this.listener = listener;
    }

    protected Void doInBackground(Void... params) {
        return null;
    }

    protected void onPostExecute(Void result) {
        EditModeView.mainView.textImage.createResultBitmap();
        EditModeView.exitApplyMode();
        EditModeView.mainView.invalidate();
        EditModeView.loadingDialog.dismiss();
    }
}
