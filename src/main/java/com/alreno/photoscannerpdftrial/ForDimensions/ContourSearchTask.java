/*
 * Runs corner detection off the main thread behind the shared loading dialog: onPreExecute shows
 * it with the contour-search message, doInBackground calls detectCorners, and onPostExecute
 * dismisses it and redraws the Dimensions view.
 */
package com.alreno.photoscannerpdftrial.ForDimensions;

import android.os.AsyncTask;

import com.alreno.photoscannerpdftrial.EditModeView;
import com.saomiaowang.dlg.R;

class ContourSearchTask extends AsyncTask<Void, Void, Void> {
    final Dimensions dimensions;

    ContourSearchTask(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    protected Void doInBackground(Void... params) {
        dimensions.detectCorners();
        return null;
    }

    protected void onPostExecute(Void params) {
        EditModeView.loadingDialog.dismiss();
        dimensions.invalidate();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        EditModeView.loadingDialog.setMessage(dimensions.getContext().getString(R.string.messageSearchContour));
        EditModeView.loadingDialog.show();
    }
}
