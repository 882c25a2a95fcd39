/*
 * Handles double taps on the Dimensions view: while isDragging is set it calls startWorker,
 * otherwise it zooms at the tap position.
 */
package com.alreno.photoscannerpdftrial.ForDimensions;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DimensionsGestureListener extends GestureDetector.SimpleOnGestureListener {
    final Dimensions dimensions;

    DimensionsGestureListener(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown lets GestureDetector go on to report the double tap.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if(Dimensions.isDragging) {
            dimensions.startWorker();
        }
        else{
            dimensions.startZoomAt(e.getX(), e.getY());
        }
        return true;
    }
}
