/*
 * Selects the gallery grid item at pageCount - 1 so the newest page scrolls into view;
 * JpgImportTask posts it after replacing the grid adapter at the end of an import.
 */
package com.alreno.photoscannerpdftrial.tasks;

import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;

class ScrollToLastImportRunnable implements Runnable {
    final JpgImportTask controller;
    ScrollToLastImportRunnable(JpgImportTask jpgImportTask) {
        this.controller = jpgImportTask;
    }

    @Override
    public void run() {
        MainScreen.galleryView.pageGrid.setSelection(GalleryView.pageCount - 1);
    }
}
