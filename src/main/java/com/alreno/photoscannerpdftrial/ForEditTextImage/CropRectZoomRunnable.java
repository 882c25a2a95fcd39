/*
 * Animates the crop rectangle inward to a smaller rectangle centered on dragOffset, on whichever
 * thread runs it. Over 150 steps of about 1 ms each the edges move by fixed increments and message
 * 0 is posted to the image's handler; the end rectangle is then set in whole pixels and posted
 * once more.
 */
package com.alreno.photoscannerpdftrial.ForEditTextImage;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import java.util.concurrent.TimeUnit;

class CropRectZoomRunnable implements Runnable {

    private final EditTextImage image;

    CropRectZoomRunnable(EditTextImage image) {
        this.image = image;
    }

    @Override
    public void run() {
        long timeGone = 0;
        final int t = 1;
        final int incr = 1;
        final int duration = 150;
        int bitmapW = image.useFirstBitmap ? Dimensions.srcBitmap.getWidth() : Dimensions.previewBitmap.getWidth();
        int bitmapH = image.useFirstBitmap ? Dimensions.srcBitmap.getHeight() : Dimensions.previewBitmap.getHeight();
        float cropW = image.clipRect.right - image.clipRect.left;
        float cropH = image.clipRect.bottom - image.clipRect.top;

        // data to scale
        float incW1,incW2,incH1,incH2;
        // Half-sizes of the target are a tenth of the current crop, so the target is a fifth as
        // wide and tall: a 1000-wide crop becomes 200 wide.
        float sW = cropW/10, sH = cropH/10;
        // The center is pulled in so the target stays inside the bitmap: with a 2000-wide bitmap,
        // sW 100 and x 1950, x becomes 1900 and the target spans 1800 to 2000.
        if(image.dragOffset.x + sW > bitmapW)   image.dragOffset.x = bitmapW-sW;
        if(image.dragOffset.x - sW < 0)         image.dragOffset.x = sW;
        if(image.dragOffset.y + sH > bitmapH)   image.dragOffset.y = bitmapH-sH;
        if(image.dragOffset.y - sH < 0)         image.dragOffset.y = sH;
        // Steps are measured from the current cropRect edges, so the motion is even from any
        // starting crop.
        incW1 = (image.dragOffset.x-sW-image.clipRect.left)/(float)(duration/t);
        incW2 = (image.clipRect.right-(image.dragOffset.x+sW))/(float)(duration/t);
        incH1 = (image.dragOffset.y-sH-image.clipRect.top)/(float)(duration/t);
        incH2 = (image.clipRect.bottom-(image.dragOffset.y+sH))/(float)(duration/t);

        for(; timeGone < duration; timeGone += t)
        {
            try {
                TimeUnit.MILLISECONDS.sleep(incr);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            image.clipRect.left += incW1;
            image.clipRect.right -= incW2;
            image.clipRect.top += incH1;
            image.clipRect.bottom -= incH2;

            image.handler.sendEmptyMessage(0);
        }

        // in the end:
        image.clipRect.left = (int) (image.dragOffset.x-sW);
        image.clipRect.right = (int) (image.dragOffset.x+sW);
        image.clipRect.top = (int) (image.dragOffset.y-sH);
        image.clipRect.bottom = (int) (image.dragOffset.y+sH);
        image.handler.sendEmptyMessage(0);
    }
}
