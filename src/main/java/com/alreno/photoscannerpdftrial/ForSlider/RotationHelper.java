/*
 * Manages rotation sessions on a page view. rotateLeft and rotateRight turn the view in 90-degree
 * steps. The first call of a session saves the view's scale, rescales it to fit, hides the tool
 * buttons and disables pager swiping. applyRotation either starts RotateBitmapTask to write the
 * rotation into the bitmap or, when the net rotation is zero, calls resetView directly. resetView
 * ends the session and restores scale, tools and swiping. RotateBitmapTask reads and writes
 * rotation and pageIndex.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.view.View;

import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.ForDimensions.Vector2F;
import com.alreno.photoscannerpdftrial.MainScreen;

public class RotationHelper {
    int rotation, pageIndex;
    public boolean busy;
    /**
     * Holds the scale X and Y the view had before the session; resetView puts them back.
     */
    private Vector2F dimensions = new Vector2F();

    private void setScale(forDrawingImageInFragment image, float scale){
        image.setScaleX(scale);
        image.setScaleY(scale);
    }

    private void fitToScreen(forDrawingImageInFragment image) {
        // busy makes setup run only on the first turn of a session, so later turns keep the
        // accumulated rotation and the originally saved scale.
        if (!busy) {
            busy = true;
            dimensions.setXY(image.getScaleX(), image.getScaleY());
            float bitmapAspect = (float) image.bitmap.getWidth() / image.bitmap.getHeight();
            float viewAspect = (float) image.getWidth() / image.getHeight();
            // Example: a 1000x500 bitmap (aspect 2.0) in a 1080x1920 view (aspect 0.5625) counts
            // as wider.
            boolean bitmpaIsWider = bitmapAspect > viewAspect;

            // ROTATION SCALE if PORTRAIT
            if (MainScreen.screenOrientation == 1) {
                if (!bitmpaIsWider) {
                    setScale(image, viewAspect);
                } else if (image.bitmap.getHeight() > image.bitmap.getWidth()) {
                    setScale(image, bitmapAspect);
                }
            }

            // ROTATION SCALE if LANDSCAPE
            if (MainScreen.screenOrientation == 0) {
                if (bitmpaIsWider) {
                    setScale(image, 1 / viewAspect);
                } else if (image.bitmap.getWidth() > image.bitmap.getHeight()) {
                    setScale(image, 1 / bitmapAspect);
                }
            }

            rotation = 0;

            EditModeView.hideToolButtons();
            // Swiping stays off during the session, so the current pager item RotateBitmapTask
            // reads is still the page being rotated.
            CustomViewPager.swipeEnabled = false;
            EditModeView.pager.invalidate();
        }
    }

    public void resetView(View v) {
        EditModeView.setSaveIcon();
        busy = false;
        rotation = 0;
        v.setRotation(rotation);
        v.setScaleX(dimensions.x);
        v.setScaleY(dimensions.y);

        EditModeView.showToolButtons();
        CustomViewPager.swipeEnabled = true;
    }

    public void rotateLeft(forDrawingImageInFragment image) {
        fitToScreen(image);
        rotation -= 90;
        image.setRotation(rotation);
        // The wrap runs after setRotation. Four left turns set the view to -360, which looks the
        // same as 0, and the counter then restarts at 0.
        if(Math.abs(rotation)==360) rotation=0;
    }

    public void rotateRight(forDrawingImageInFragment image) {
        fitToScreen(image);
        rotation += 90;
        image.setRotation(rotation);
        if(Math.abs(rotation)==360) rotation=0;
    }

    public void applyRotation(forDrawingImageInFragment image) {
        // A net-zero session, such as a left turn then a right turn, skips bitmap work and only
        // restores the view.
        if(rotation!=0)
            new RotateBitmapTask(RotationHelper.this).execute();
        else {
            resetView(image);
            image.invalidate();
            image.progressDialog.dismiss();
        }
    }
}
