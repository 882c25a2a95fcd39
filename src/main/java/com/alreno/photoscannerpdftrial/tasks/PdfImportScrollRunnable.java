/*
 * Posted by PdfImportTask.finishImport so the grid moves to the last page once the rebuilt adapter
 * is attached.
 */
package com.alreno.photoscannerpdftrial.tasks;

import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;

class PdfImportScrollRunnable implements Runnable {
    final PdfImportTask owner;

    PdfImportScrollRunnable(PdfImportTask pdfImportTask) {
        owner = pdfImportTask;
    }

    @Override
    public void run() {
        MainScreen.galleryView.pageGrid.setSelection(GalleryView.pageCount - 1);
    }
}
