package com.alreno.photoscannerpdftrial;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler that re-enables the view on any touch event and returns false, so the event still
 * reaches the view's normal handling.
 */
class EnableTouchListener implements View.OnTouchListener {
    final GalleryView galleryView;

    EnableTouchListener(GalleryView galleryview)
    {
        this.galleryView = galleryview;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        view.setEnabled(true);
        return false;
    }
}
