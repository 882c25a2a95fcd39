/*
 * Runs an empty background step, so that the edit buttons are shown before the task and text edit
 * mode is left after it. When it finishes, a set returnToPager hands on to a LoadPreviewTask.
 * Otherwise the main view is redrawn and the loading dialog is closed here.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;

class EditModeLoadTask extends AsyncTask<Void, Void, Void> {

    final EditModeView editView;

    EditModeLoadTask(EditModeView editModeView) {
        this.editView = editModeView;
    }

    protected Void backgroundWork(Void... params) {
        return null;
    }

    protected void finishLoad(Void param) {
        this.editView.leaveTextEditMode();
            if(this.editView.returnToPager)
                new LoadPreviewTask(this.editView).execute();
            else{
                EditModeView.mainView.invalidate();
                EditModeView.loadingDialog.dismiss();
            }
    }

    protected void onPreExecute() {
        EditModeView.showEditButtons();
    }

    protected Void doInBackground(Void... params) { return backgroundWork(params); }

    protected void onPostExecute(Void param) { finishLoad(param); }
}
