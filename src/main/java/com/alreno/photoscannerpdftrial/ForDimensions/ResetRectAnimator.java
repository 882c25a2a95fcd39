/*
 * Animates the crop box back out to the full bitmap bounds over 150 steps that each sleep at least
 * one millisecond, sending message 0 to refreshHandler after each step for a redraw. When done it
 * sets the exact bounds and clears the static isDragging flag, so a later double tap zooms instead
 * of calling startWorker.
 */
package com.alreno.photoscannerpdftrial.ForDimensions;

import java.util.concurrent.TimeUnit;

class ResetRectAnimator implements Runnable {
    final Dimensions dimensions;

    ResetRectAnimator(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    @Override
    public void run() {

        int count = 150;
        long stepDuration = 1;

        int bitmap_W = 0, bitmap_H = 0;
        if(dimensions.usingCropBitmap) {
            bitmap_W = Dimensions.previewBitmap.getWidth(); bitmap_H = Dimensions.previewBitmap.getHeight();
        }
        else{
            bitmap_W = Dimensions.srcBitmap.getWidth(); bitmap_H = Dimensions.srcBitmap.getHeight();
        }
        // grow the box back to the full bitmap bounds
        float leftStep = (dimensions.cropBox.left-0)/(float) count;
        // Each edge moves by its distance to the bitmap edge divided by count. A left edge at 200
        // moves 200/150 per step and ends near 0, and a right edge at 400 in a width of 1000 moves
        // 4 per step.
        float rightStep = (bitmap_W-dimensions.cropBox.right)/(float) count;
        float topStep = (dimensions.cropBox.top-0)/(float) count;
        float bottomStep = (bitmap_H-dimensions.cropBox.bottom)/(float) count;
        for(long i=0; i<count; i++){
            try {
                TimeUnit.MILLISECONDS.sleep(stepDuration);
            } catch (InterruptedException e) {e.printStackTrace();}

            dimensions.cropBox.left -= leftStep;
            dimensions.cropBox.right += rightStep;
            dimensions.cropBox.top -= topStep;
            dimensions.cropBox.bottom += bottomStep;

            dimensions.refreshHandler.sendEmptyMessage(0);
        }
        dimensions.cropBox.left = 0;
        dimensions.cropBox.right = bitmap_W;
        dimensions.cropBox.top = 0;
        dimensions.cropBox.bottom = bitmap_H;

        Dimensions.isDragging = false;
    }
}
