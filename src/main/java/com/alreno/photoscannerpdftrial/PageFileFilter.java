/*
 * Filename filter built from a page number, with its filtering inherited from PageFileFilter2; it
 * adds only a reference to the PageLoadTask that created it.
 */
package com.alreno.photoscannerpdftrial;

class PageFileFilter extends PageFileFilter2 {
    final PageLoadTask owner;

    PageFileFilter(PageLoadTask pageLoadTask, int pageNumber) {
        super(pageNumber);
        this.owner = pageLoadTask;
    }
}
