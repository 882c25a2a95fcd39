/*
 * Scrolls the page grid to the last page by selecting index pageCount - 1, e.g. item 4 when there
 * are 5 pages.
 */
package com.alreno.photoscannerpdftrial;

class ScrollToLastRunnable implements Runnable {
    final MainScreen screen;

    ScrollToLastRunnable(MainScreen screen) {
        this.screen = screen;
    }

    public void run() {
        MainScreen.galleryView.pageGrid.setSelection(GalleryView.pageCount - 1);
    }
}
