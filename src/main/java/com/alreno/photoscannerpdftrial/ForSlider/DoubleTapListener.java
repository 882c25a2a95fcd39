/*
 * Handles double taps on the image fragment: while zoomed it snaps back, otherwise it zooms toward
 * the tapped point.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapListener extends GestureDetector.SimpleOnGestureListener{
    private final forDrawingImageInFragment fragment;
    DoubleTapListener(forDrawingImageInFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onDown(MotionEvent e){
        // Claiming the down event lets the detector see the rest of the gesture and report the
        // double tap.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // do scroll animation
        if (fragment.zoomed){
            // Layout is recomputed only if it isn't done yet, but always before a new zoom-in.
            if (!fragment.layoutDone)
                fragment.computeLayout();
            fragment.startSnapAnimation();
        }
        else {
            fragment.computeLayout();
            fragment.startScroll(e.getX(), e.getY());
        }
        return true;
    }
}
