/*
 * Dialog button handler that stops any OCR run in progress, in edit mode, in the gallery, or both.
 * For each active run it closes that run's progress dialog, shows a PDF save progress dialog, asks
 * the OCR API to stop text extraction, clears the running flag and cancels the task.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class EditModeCancelListener implements DialogInterface.OnClickListener {

    final EditModeView view;

    EditModeCancelListener(EditModeView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (view.pageReady) {
            if (EditModeView.ocrProgressDialog.isShowing()) {
                EditModeView.ocrProgressDialog.dismiss();
            }
            view.pdfSaveDialog = new PdfSaveProgressDialog(view, view.getContext());
            view.pdfSaveDialog.show();
            view.tessApi.StopGetUTF8TextProgressProcess();
            view.pageReady = false;
            view.ocrTask.cancel(true);
        }
        // Tested independently of the block above, so both runs are stopped when both flags are
        // set.
        if (MainScreen.galleryView.ocrRunning) {
            if (GalleryView.pdfGenerationDialog.isShowing()) {
                GalleryView.pdfGenerationDialog.dismiss();
            }
            view.pdfSaveDialog = new PdfSaveProgressDialog(view, view.getContext());
            view.pdfSaveDialog.show();
            MainScreen.galleryView.tessApi.StopGetUTF8TextProgressProcess();
            MainScreen.galleryView.ocrRunning = false;
            MainScreen.galleryView.ocrTask.cancel(true);
        }
    }
}
