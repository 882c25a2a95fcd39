/*
 * Stores the result of isSupportedModel in openCvAllowed in the background, then copies it into
 * openCvAvailable on the main thread. Readers of openCvAvailable therefore see the result only
 * after the check has finished.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;

class StateLoadTask extends AsyncTask<Void, Void, Void> {
    final MainScreen screen;

    StateLoadTask(MainScreen screen) {
        this.screen = screen;
    }

    protected Void loadState(Void... files) {
        MainScreen.openCvAllowed = MainScreen.isSupportedModel();
        return null;
    }

    protected void applyState(Void result) {
        MainScreen.openCvAvailable = MainScreen.openCvAllowed;
    }

    protected Void doInBackground(Void... strings ) {
        return loadState(strings);
    }

    protected void onPostExecute(Void result) {
        applyState(result);
    }
}
