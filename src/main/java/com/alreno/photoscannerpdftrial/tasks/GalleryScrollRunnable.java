/*
 * Posted by GalleryLoader.refreshGallery so the grid selects the last page once its new adapter is
 * set; with no pages it passes -1.
 */
package com.alreno.photoscannerpdftrial.tasks;

import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;

class GalleryScrollRunnable implements Runnable {
    final GalleryLoader owner;

    GalleryScrollRunnable(GalleryLoader galleryLoader) {
        owner = galleryLoader;
    }

    @Override
    public void run() {
        MainScreen.galleryView.pageGrid.setSelection(GalleryView.pageCount - 1);
    }
}
