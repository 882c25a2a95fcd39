/*
 * Animates the crop box shrinking onto a small box centred on dragOffset, over 150 steps that each
 * sleep at least one millisecond. It writes cropBox directly and after each step sends message 0
 * to refreshHandler, which DimensionsHandler turns into a redraw. The bounds come from the preview
 * bitmap when usingCropBitmap is set, otherwise from the source bitmap.
 */
package com.alreno.photoscannerpdftrial.ForDimensions;

import java.util.concurrent.TimeUnit;

class CropRectAnimator implements Runnable {
    final Dimensions dimensions;

    CropRectAnimator(Dimensions dimensions) {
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

        // target box is a tenth of the current size, kept inside the bitmap
        float curSize_W = dimensions.cropBox.right-dimensions.cropBox.left,
                curSize_H = dimensions.cropBox.bottom-dimensions.cropBox.top;
        // These are half-extents: the box spans dragOffset plus or minus them, so its final width
        // is a fifth of the current width.
        float newSize_W = curSize_W/10.f, newSize_H = curSize_H/10.f;

        // Moves the centre so the target box fits inside the bitmap, e.g. width 1000, half-width
        // 100 and x 950 gives x 900.
        if(dimensions.dragOffset.x+newSize_W>bitmap_W) dimensions.dragOffset.x = bitmap_W-newSize_W;
        if(dimensions.dragOffset.x-newSize_W<0) dimensions.dragOffset.x = newSize_W;
        if(dimensions.dragOffset.y+newSize_H>bitmap_H) dimensions.dragOffset.y = bitmap_H-newSize_H;
        if(dimensions.dragOffset.y-newSize_H<0) dimensions.dragOffset.y = newSize_H;

        // Each step moves an edge by the target's distance from that bitmap edge divided by count.
        // With width 1000, x 300 and half-width 100, left gains 200/150 per step and right loses
        // 600/150 = 4, so a box starting at 0..1000 ends at 200..400.
        float leftStep = (dimensions.dragOffset.x-newSize_W)/(float) count;
        float rightStep = (bitmap_W-(dimensions.dragOffset.x+newSize_W))/(float) count;
        float topStep = (dimensions.dragOffset.y-newSize_H)/(float) count;
        float bottomStep = (bitmap_H-(dimensions.dragOffset.y+newSize_H))/(float) count;
        for(long i=0; i<count; i++){
            try {
                // An interrupt is only printed, and the loop carries on with the next step.
                TimeUnit.MILLISECONDS.sleep(stepDuration);
            } catch (InterruptedException e) {e.printStackTrace();}

            dimensions.cropBox.left += leftStep;
            dimensions.cropBox.right -= rightStep;
            dimensions.cropBox.top += topStep;
            dimensions.cropBox.bottom -= bottomStep;

            dimensions.refreshHandler.sendEmptyMessage(0);
        }
        // Sets the exact target after the loop, truncated to int, in place of whatever the summed
        // float steps produced.
        dimensions.cropBox.left = (int) (dimensions.dragOffset.x-newSize_W);
        dimensions.cropBox.right = (int) (dimensions.dragOffset.x+newSize_W);
        dimensions.cropBox.top = (int) (dimensions.dragOffset.y-newSize_H);
        dimensions.cropBox.bottom = (int) (dimensions.dragOffset.y+newSize_H);
    }
}
