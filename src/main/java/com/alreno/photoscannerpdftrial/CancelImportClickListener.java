/*
 * Dialog button handler that confirms a cancel already requested on the document list, then opens
 * a cancel prompt for each of export, PDF import and JPG import that GalleryView flags as running.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

import com.saomiaowang.dlg.R;

class CancelImportClickListener implements DialogInterface.OnClickListener {
    final GalleryView galleryView;

    CancelImportClickListener(GalleryView _galleryView) {
        super();
        galleryView=_galleryView;
    }
    public void onClick(DialogInterface dialog, int id) {
        if (DocumentListAdapter.cancelRequested) {
            GalleryView.galleryListAdapter.confirmCancelLoad();
        }
        if (galleryView.exportRunning) {
            galleryView.showCancelSaveDialog();
        }
        // The PDF and JPG checks are independent, so both prompts open when both flags are set.
        if (galleryView.isImporting) {
            galleryView.showCancelLoadDialog(R.string.messageCancelImportPDFDocumentTitle, R.string.messageCancelImportPDFDocumentMessage);
        }
        if (galleryView.importRunning) {
            galleryView.showCancelLoadDialog(R.string.messageCancelImportJPGDocumentTitle, R.string.messageCancelImportJPGDocumentMessage);
        }
    }
}
