/*
 * Animates the crop rectangle back out to the full bitmap on whichever thread runs it. Over 150
 * steps of about 1 ms each, every edge moves a fixed share of its gap to the bitmap border and
 * message 0 is posted to the image's handler. At the end the rectangle is set exactly to the
 * bitmap bounds and useCropRect is cleared.
 */
package com.alreno.photoscannerpdftrial.ForEditTextImage;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import java.util.concurrent.TimeUnit;

class CropRectResetRunnable implements Runnable {

    private final EditTextImage image;

    CropRectResetRunnable(EditTextImage image) {
        this.image = image;
    }

    @Override
    public void run() {
        final int t = 1;
        final int incr = 1;
        final int duration = 150;
        int bitmapW = image.useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth();
        int bitmapH = image.useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight();
        // Each edge moves 1/150 of its gap per step; a left edge at 300 moves 2 px a step.
        float incW1 = (image.clipRect.left)/(float)(duration/t),
                incW2 = (bitmapW-image.clipRect.right)/(float)(duration/t),
                incH1 = (image.clipRect.top)/(float)(duration/t),
                incH2 = (bitmapH-image.clipRect.bottom)/(float)(duration/t);
        for (long timeGone = 0; timeGone < duration; timeGone += t)
        {
            try {
                TimeUnit.MILLISECONDS.sleep(incr);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            image.clipRect.left -= incW1;
            image.clipRect.right += incW2;
            image.clipRect.top -= incH1;
            image.clipRect.bottom += incH2;

            image.handler.sendEmptyMessage(0);
        }
        image.clipRect.left = 0;
        image.clipRect.right = bitmapW;
        image.clipRect.top = 0;
        image.clipRect.bottom = bitmapH;
        image.useCropRect = false;
    }
}
