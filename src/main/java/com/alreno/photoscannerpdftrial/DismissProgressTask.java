/*
 * AsyncTask whose background step does nothing, so all its effect comes afterwards on the UI
 * thread. There it calls handleBackPress(false) on the owner's edit view and then dismisses
 * EditModeView's shared loading dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;

class DismissProgressTask extends AsyncTask<Void, Void, Void> {

    final MainTouchListener owner;

    DismissProgressTask(MainTouchListener mainTouchListener) {
        this.owner = mainTouchListener;
    }

    protected Void backgroundWork(Void... params) {
        return null;
    }

    protected void finishAndDismiss(Void param) {
        this.owner.editView.handleBackPress(false);
        EditModeView.loadingDialog.dismiss();
    }

    protected Void doInBackground(Void... params) { return backgroundWork(params); }

    protected void onPostExecute(Void param) { finishAndDismiss(param); }
}
