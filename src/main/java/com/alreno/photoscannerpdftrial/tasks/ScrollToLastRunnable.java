/*
 * Selects the gallery grid item at pageCount - 1 so the newest page scrolls into view;
 * ImportController.refreshGallery posts it after each adapter rebuild.
 */
package com.alreno.photoscannerpdftrial.tasks;

import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;

class ScrollToLastRunnable implements Runnable {
    final ImportController controller;
    ScrollToLastRunnable(ImportController importController) {
        this.controller = importController;
    }

    @Override
    public void run() {
        MainScreen.galleryView.pageGrid.setSelection(GalleryView.pageCount - 1);
    }
}
