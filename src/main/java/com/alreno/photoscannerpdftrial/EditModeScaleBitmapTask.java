/*
 * Replaces the bitmap of the drawing fragment at the pager's current page with a copy of the
 * shared source bitmap, built on a background thread.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;

class EditModeScaleBitmapTask extends AsyncTask<Void, Void, Void> {

    final EditModeView view;

    EditModeScaleBitmapTask(EditModeView view) {
        this.view = view;
    }

    /**
     * The target size is the source's own width and height, so a 1200 by 1600 source gives a new
     * 1200 by 1600 bitmap; no result is returned.
     */
    @Override
    protected Void doInBackground(Void... params) {
        ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).bitmap = Bitmap.createScaledBitmap(Dimensions.srcBitmap, Dimensions.srcBitmap.getWidth(), Dimensions.srcBitmap.getHeight(), false);
        return null;
    }
}
