package com.alreno.photoscannerpdftrial;

/** Selects the last page in the page grid. */
class SelectLastItemRunnable implements Runnable {
    final PdfImportTask pdfImportTask;

    SelectLastItemRunnable(PdfImportTask passedPdfImportTask) {
        pdfImportTask = passedPdfImportTask;
    }
    /**
     * pageCount is read when the runnable runs, not when it is posted.
     */
    public void run() {
        MainScreen.galleryView.pageGrid.setSelection(GalleryView.pageCount-1);
    }
}
