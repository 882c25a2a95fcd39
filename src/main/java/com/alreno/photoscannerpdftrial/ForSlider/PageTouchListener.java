/*
 * Forwards each touch on a page to the drawing view registered for that page number and returns
 * its handleTouch result as the consumed flag.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.view.MotionEvent;
import android.view.View;

class PageTouchListener implements View.OnTouchListener {
    private final PageFragment page ;

    PageTouchListener(PageFragment page) {
        this.page = page;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The view is looked up on every event, so it uses whatever is registered for the page at
        // that moment.
        return (((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(page.pageNumber))).handleTouch(motionEvent);
    }
}
