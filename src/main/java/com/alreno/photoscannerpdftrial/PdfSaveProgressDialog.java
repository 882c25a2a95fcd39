/*
 * Spinner progress dialog showing the messagePDFsaveWaitCancel text; neither the back key nor an
 * outside touch cancels it, so only code can dismiss it.
 */
package com.alreno.photoscannerpdftrial;

import android.app.ProgressDialog;
import android.content.Context;

import com.saomiaowang.dlg.R;

class PdfSaveProgressDialog extends ProgressDialog {
    final EditModeView editModeView;

    public PdfSaveProgressDialog(EditModeView editModeView, Context context) {
        super(context);
        this.editModeView = editModeView;
        this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.setMessage(this.getContext().getString(R.string.messagePDFsaveWaitCancel));
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }
}
