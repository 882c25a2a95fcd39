package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

/**
 * The two checks are independent, so one click can cancel both the page OCR and the gallery job.
 */
class EditModeCancelListener implements DialogInterface.OnClickListener {

    final EditModeView view;

    EditModeCancelListener(EditModeView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Text extraction is stopped before the task is cancelled. Clearing pageReady keeps a
        // second click from running this branch again.
        if (view.pageReady) {
            if (EditModeView.ocrProgressDialog.isShowing()) {
                EditModeView.ocrProgressDialog.dismiss();
            }
            view.helperTask = new PdfSaveProgressDialog(view, view.getContext());
            view.helperTask.show();
            view.tessApi.StopGetUTF8TextProgressProcess();
            view.pageReady = false;
            view.pageTask.cancel(true);
        }
        // Same sequence for the gallery job. Clearing showOcrPrompt keeps it from running twice.
        if (MainScreen.galleryView.showOcrPrompt) {
            if (GalleryView.pdfGenerationDialog.isShowing()) {
                GalleryView.pdfGenerationDialog.dismiss();
            }
            view.helperTask = new PdfSaveProgressDialog(view, view.getContext());
            view.helperTask.show();
            MainScreen.galleryView.progressDialog.StopGetUTF8TextProgressProcess();
            MainScreen.galleryView.showOcrPrompt = false;
            MainScreen.galleryView.openCvLoader.cancel(true);
        }
    }
}
