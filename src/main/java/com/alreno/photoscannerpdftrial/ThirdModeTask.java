/*
 * Finishes rotate mode on release: with an empty background step, onPostExecute on the main thread
 * calls runSaveTask on the text image, leaves rotate mode and dismisses the dialog without
 * redrawing.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;

class ThirdModeTask extends AsyncTask<Void, Void, Void> {
    final EditModeTouchListener3 listener;

    ThirdModeTask(EditModeTouchListener3 listener) {
        this.listener = listener;
    }

    protected Void doInBackground(Void... params) {
        return null;
    }

    protected void onPostExecute(Void result) {
        EditModeView.mainView.textImage.runSaveTask();
        EditModeView.exitRotateMode();
        EditModeView.loadingDialog.dismiss();
    }
}
