package com.alreno.photoscannerpdftrial.ForEditTextImage;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import java.util.concurrent.TimeUnit;

/**
 * Animates cropRect back out to the full bitmap over 150 steps, then turns cropping off.
 */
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
        // Each edge covers its remaining distance in 150 equal steps; a left edge at 300 moves 2
        // per step.
        float incW1 = (image.cropRect.left)/(float)(duration/t),
                incW2 = (bitmapW-image.cropRect.right)/(float)(duration/t),
                incH1 = (image.cropRect.top)/(float)(duration/t),
                incH2 = (bitmapH-image.cropRect.bottom)/(float)(duration/t);
        for (long timeGone = 0; timeGone < duration; timeGone += t)
        {
            try {
                TimeUnit.MILLISECONDS.sleep(incr);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            image.cropRect.left -= incW1;
            image.cropRect.right += incW2;
            image.cropRect.top -= incH1;
            image.cropRect.bottom += incH2;

            image.uiHandler.sendEmptyMessage(0);
        }
        // Snap to the exact bounds so float drift from the steps never leaves a margin.
        image.cropRect.left = 0;
        image.cropRect.right = bitmapW;
        image.cropRect.top = 0;
        image.cropRect.bottom = bitmapH;
        image.useCropRect = false;
    }
}
