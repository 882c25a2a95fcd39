/*
 * Animates a crop rectangle outward until it covers the whole image, then clears the fragment's
 * zoomed and busy flags. run() sleeps 1 ms per step for 220 steps and moves each edge by a fixed
 * share of its distance to the image bound. After each step it asks for a redraw by sending
 * message 0 to redrawHandler instead of drawing directly. animationAborted is cleared before the
 * loop and read after it; if it became true meanwhile, the fragment switches to the original image
 * and recomputes its layout.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.view.View;

import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import java.util.concurrent.TimeUnit;

class CropAnimator implements Runnable {

    private final forDrawingImageInFragment fragment;
    CropAnimator(forDrawingImageInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        final long animation_millis = 220, millis_on_step = 1;
        final long steps = animation_millis / millis_on_step;
        // Bounds come from the source bitmap while the original is showing, otherwise from the
        // edited bitmap.
        int w = fragment.showingOriginal ? Dimensions.srcBitmap.getWidth()  : fragment.bitmap.getWidth();
        int h = fragment.showingOriginal ? Dimensions.srcBitmap.getHeight() : fragment.bitmap.getHeight();
        // Per-step increments: for example, a left edge at 440 moves by 2 each step and reaches 0
        // after 220 steps.
        float left_val   = fragment.cropRect.left                 / steps;
        float right_val  = (w - fragment.cropRect.right)          / steps;
        float top_val    = fragment.cropRect.top                  / steps;
        float bottom_val = (h - fragment.cropRect.bottom)         / steps;

        fragment.animationAborted = false;
        // expand the crop rectangle step by step towards the full image bounds
        for (long i = 0; i < animation_millis; i++){
            try {TimeUnit.MILLISECONDS.sleep(millis_on_step);} catch (InterruptedException e) {e.printStackTrace();}

            fragment.cropRect.left -= left_val;
            fragment.cropRect.right += right_val;
            fragment.cropRect.top -= top_val;
            fragment.cropRect.bottom += bottom_val;

            fragment.redrawHandler.sendEmptyMessage(0);
        }
        // Exact bounds are set after the loop so that any rounding left by the per-step increments
        // doesn't remain.
        fragment.cropRect.left = 0;    fragment.cropRect.right = w;
        fragment.cropRect.top = 0;     fragment.cropRect.bottom = h;

        if(fragment.animationAborted){
            fragment.showingOriginal = true;
            fragment.animationAborted = false;

            fragment.computeLayout();
        }

        fragment.zoomed         = false;
        fragment.busy           = false;
        fragment.redrawHandler.sendEmptyMessage(0);

        // Pager swiping is turned back on only when no rotation is running and the filter panel is
        // hidden.
        if (!EditModeView.pager.rotationHelper.busy && EditModeView.filterView.getVisibility() == View.INVISIBLE)
            CustomViewPager.swipeEnabled = true;
    }
}
