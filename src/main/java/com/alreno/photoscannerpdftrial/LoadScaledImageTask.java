/*
 * Reloads the current page in the background and reports through a result code how the pager
 * fragment should redraw. The code is 0 when nothing should change: a load was already running,
 * the page changed, or an exception occurred. It is 1 when the fragment is idle and 2 when it is
 * busy. For code 2, animationAborted is set on that fragment. onPostExecute switches the fragment
 * to the original image and invalidates it, but only while filterView is invisible. It sets inOcr
 * in every case.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;

class LoadScaledImageTask extends AsyncTask<Integer, Void, Integer> {
    final EditModeView editView;
    LoadScaledImageTask(EditModeView parent){
        super();
        editView=parent;
    }
    @Override
    protected Integer doInBackground(Integer... param) {
        try {
            // A load already in progress makes this task do nothing and return 0.
            if (EditModeView.isLoading == false) {
                // The index is captured before the slow decode so a page swipe during decoding can
                // be detected afterwards.
                int currentPageIndex = GalleryView.currentPageIndex;
                EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                EditModeView.decodeOptions.inSampleSize = 1;
                Dimensions.srcBitmap = BitmapFactory.decodeFile(GalleryView.pages.get(GalleryView.currentPageIndex).getPath(), EditModeView.decodeOptions);
                if (Dimensions.isFinished == true) {
                    Dimensions.computeDisplayRatio(true, Dimensions.srcBitmap);
                    if (Dimensions.isScaled == true) {
                        Log.d("TAG", "downscalingFactorPager = " + String.valueOf(MainScreen.defaultBottomRatio));
                        Dimensions.srcBitmap = Dimensions.scaleBitmap(Dimensions.srcBitmap, MainScreen.defaultBottomRatio);
                    }
                }
                else {
                    Dimensions.srcBitmap = Dimensions.scaleBitmap(Dimensions.srcBitmap, MainScreen.defaultBottomRatio);
                }

                // A load that started during the decode takes priority, so this result is dropped.
                if (EditModeView.isLoading == true) {
                    return 0;
                }

                // The bitmap is adopted as savedIndex only when the user is still on the same
                // page.
                if (currentPageIndex == GalleryView.currentPageIndex) {
                    Dimensions.savedIndex = GalleryView.currentPageIndex;
                    // An idle fragment can be redrawn at once, and a busy one is asked to stop its
                    // animation so it can be redrawn in onPostExecute.
                    if (((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex)).busy == false) {
                        return 1;
                    } else {
                        ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex)).animationAborted = true;
                        return 2;
                    }
                }
                return 0;
            }
        } catch (Exception e) {return 0;}
        return 0;
    }
    @Override
    protected void onPreExecute() {
    }
    @Override
    protected void onPostExecute(Integer res) {
        if (res == 1) {
            // While the filter panel is visible, the fragment is left untouched.
            if (EditModeView.filterView.getVisibility() == View.INVISIBLE) {
                ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex)).showingOriginal = true;
                ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex)).layoutDone = false;
                ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex)).invalidate();
            }
        } else if (res == 2) {
            forDrawingImageInFragment mainViewImageFrg = (forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex);
            // By now the aborted animation may have finished. The redraw only happens if the
            // fragment is idle and not already showing the original, so a second invalidate is
            // avoided.
            if (mainViewImageFrg.busy == false && mainViewImageFrg.showingOriginal == false) {
                if (EditModeView.filterView.getVisibility() == View.INVISIBLE) {
                    mainViewImageFrg.layoutDone = false;
                    mainViewImageFrg.showingOriginal = true;
                    mainViewImageFrg.invalidate();
                }
            }
        }
        // Set even when no redraw happened, including on result 0.
        editView.inOcr = true;
    }
}
