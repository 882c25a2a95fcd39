/*
 * Animates a zoom toward a tapped point on a background thread. It moves the view's cropRect in
 * 220 steps of one millisecond until cropRect frames a box around scrollPosition whose width is
 * one fifth of the starting crop span. Each step posts message 0 to redrawHandler so the view is
 * invalidated on the handler's thread, and busy is cleared when the run ends.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import java.util.concurrent.TimeUnit;

class CropAnimationRunnable implements Runnable {
    final forDrawingImageInFragment fragment;

    CropAnimationRunnable(forDrawingImageInFragment dI) {
        fragment = dI;
    }

    public void run() {
        final long animateTime = 220;
        final long updateTime = 1;
        float ratioLeft, ratioRight, ratioTop, ratioBottom;
        int w = (fragment.showingOriginal ? Dimensions.srcBitmap.getWidth() : fragment.bitmap.getWidth());
        int h = (fragment.showingOriginal ? Dimensions.srcBitmap.getHeight() : fragment.bitmap.getHeight());

        float xSpan = fragment.cropRect.right - fragment.cropRect.left;
        float ySpan = fragment.cropRect.bottom - fragment.cropRect.top;
        float xTolerance = xSpan / 10;
        float yTolerance = ySpan / 10;

        // The clamps keep the target box inside the bitmap, so a tap at x=50 with xTolerance 100
        // becomes x=100.
        if (fragment.scrollPosition.x + xTolerance > w)
            fragment.scrollPosition.x = w - xTolerance;
        if (fragment.scrollPosition.x - xTolerance < 0)
            fragment.scrollPosition.x = xTolerance;
        if (fragment.scrollPosition.y + yTolerance > h)
            fragment.scrollPosition.y = h - yTolerance;
        if (fragment.scrollPosition.y - yTolerance < 0)
            fragment.scrollPosition.y = yTolerance;

        // Per-step deltas: over 220 steps left moves by scrollPosition.x − xTolerance and right by
        // w − (scrollPosition.x + xTolerance). For example, starting from a full width of 1000
        // with a tap at 600, left ends at 500 and right at 700.
        ratioLeft = (fragment.scrollPosition.x - xTolerance) / (float) (animateTime / updateTime);
        ratioRight = (w - (xTolerance + fragment.scrollPosition.x)) / (float) (animateTime / updateTime);
        ratioTop = (fragment.scrollPosition.y - yTolerance) / (float) (animateTime / updateTime);
        ratioBottom = (h - (yTolerance + fragment.scrollPosition.y)) / (float) (animateTime / updateTime);

        fragment.animationAborted = false;
        for (long t = 0; t < animateTime; t += updateTime) {
            try {
                TimeUnit.MILLISECONDS.sleep(updateTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            fragment.cropRect.left += ratioLeft;
            fragment.cropRect.right -= ratioRight;
            fragment.cropRect.top += ratioTop;
            fragment.cropRect.bottom -= ratioBottom;

            fragment.redrawHandler.sendEmptyMessage(0);
        }

        // animationAborted was reset before the loop, so true here means it was set while the loop
        // ran; the view then switches to the original bitmap and lays out again.
        if(fragment.animationAborted) {
            fragment.showingOriginal = true;
            fragment.animationAborted = false;
            fragment.computeLayout();
            fragment.redrawHandler.sendEmptyMessage(0);
        }
        fragment.busy=false;
    }
}
