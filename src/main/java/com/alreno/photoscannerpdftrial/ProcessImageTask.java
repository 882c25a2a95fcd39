package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;

/**
 * Runs after a mode task once the text image holds edits: on the UI thread it offers the save
 * button and turns the back button into Cancel.
 */
class ProcessImageTask extends AsyncTask<Void, Void, Void> {
    final EditModeTouchListener3 listener;

    ProcessImageTask(EditModeTouchListener3 listener) {
        this.listener = listener;
    }

    protected Void doInBackground(Void... params) {
        return null;
    }

    protected void onPostExecute(Void result) {
        EditModeView.showSaveAndBack();
    }
}
