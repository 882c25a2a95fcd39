/*
 * Rebuilds the edit bitmaps of the drawing fragment at the pager's current page on a background
 * thread, then shows the filter view and redraws that fragment on the UI thread.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;

class EditModeInvalidateTask extends AsyncTask<Void, Void, Void> {

    final EditModeView view;

    EditModeInvalidateTask(EditModeView view) {
        this.view = view;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).initEditBitmaps();
        return null;
    }

    /**
     * The page index is read again here, so if the pager moved during the background work, a
     * different fragment is redrawn than the one prepared.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        EditModeView.filterView.setVisibility(View.VISIBLE);
        ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).invalidate();
    }
}
