/*
 * AsyncTask with an empty background step. When it finishes on the UI thread, it asks the owner's
 * edit view to close its editors and calls MainScreen.refreshEditMode only if tryCloseEditors
 * returns true.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;

class MainScreenRefreshTask extends AsyncTask<Void, Void, Void> {

    final MainTouchListener owner;

    MainScreenRefreshTask(MainTouchListener mainTouchListener) {
        this.owner = mainTouchListener;
    }

    protected Void backgroundWork(Void... params) {
        return null;
    }

    protected void finishWork(Void param) {
        if(this.owner.editView.tryCloseEditors())
            MainScreen.refreshEditMode();
    }

    protected Void doInBackground(Void... params) { return backgroundWork(params); }

    protected void onPostExecute(Void param) { finishWork(param); }
}
