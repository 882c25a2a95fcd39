/*
 * Spinner progress dialog showing the PDF-save wait message. Back presses and touches outside
 * cannot dismiss it, so it stays until code dismisses it.
 */
package com.alreno.photoscannerpdftrial;

import android.app.ProgressDialog;
import android.content.Context;

import com.saomiaowang.dlg.R;

public class SaveProgressDialog extends ProgressDialog{
    final GalleryView gallery;

    public SaveProgressDialog(GalleryView gallery, Context context) {
        super(context);
        this.gallery = gallery;
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
        setMessage(getContext().getString(R.string.messagePDFsaveWaitCancel));
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
