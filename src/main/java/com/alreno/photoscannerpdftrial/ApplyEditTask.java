package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;

/**
 * The background step is empty; eraser strokes are committed and eraser mode left on the UI
 * thread, then the view redraws.
 */
class ApplyEditTask extends AsyncTask<Void, Void, Void> {
    final EditModeTouchListener3 listener;

    ApplyEditTask(EditModeTouchListener3 listener) {
        this.listener = listener;
    }

    protected Void doInBackground(Void... params) {
        return null;
    }

    protected void onPostExecute(Void result) {
        EditModeView.mainView.textImage.commitWhiteStrokes();
        EditModeView.exitFilterMode();
        EditModeView.mainView.invalidate();
        EditModeView.loadingDialog.dismiss();
    }
}
