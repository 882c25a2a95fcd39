/*
 * Spinner progress dialog with the OCRAnalyseStructure message; it stays open on outside touches,
 * and its back key is redirected.
 */
package com.alreno.photoscannerpdftrial;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.saomiaowang.dlg.R;

class RecognizeProgressDialog extends ProgressDialog {
    final EditModeView editModeView;

    public RecognizeProgressDialog(EditModeView editModeView, Context context) {
        super(context);
        this.editModeView = editModeView;
        this.setMessage(this.getContext().getString(R.string.OCRAnalyseStructure));
        this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }

    /**
     * Back never closes this dialog: it logs and, only when the editor's pageReady is set, asks
     * the editor to show the cancel-OCR dialog.
     */
    @Override
    public void onBackPressed() {
        Log.e("SubProgressDialog", "I am in onBackPressed listener !");
        if (this.editModeView.pageReady) {
            Log.e("SubProgressDialog", "Want call showCancelRecognizeTaskDialog !");
            this.editModeView.showCancelOcrDialog();
        }
    }
}
