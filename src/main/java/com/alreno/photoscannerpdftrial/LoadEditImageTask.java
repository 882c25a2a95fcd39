/*
 * Loads the current page's image off the UI thread and then shows it in the edit pager.
 * onPreExecute sets isDialogShown and queries the texture size; loadImage decodes editImagePath
 * into the shared Dimensions.srcBitmap, may downscale it and records the page index; onImageLoaded
 * switches visibility from the gallery to the pager and page counter. pageNotCached carries the
 * cache check from loadImage to onImageLoaded. A RuntimeException or OutOfMemoryError while
 * decoding cancels the task, so onCancelled shows an error toast and onImageLoaded does not run.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.CustomViewPager;

/**
 * Decodes the page image for edit mode, then switches the UI from the gallery to the pager at page
 * currentPageIndex.
 */
class LoadEditImageTask extends AsyncTask<Void, Void, Void> {
    final GalleryView curGalleryView;

    LoadEditImageTask(GalleryView galleryView) {
        curGalleryView = galleryView;
    }

    protected Void loadImage(Void... params) {
        // Computed once on the worker thread and read again in onImageLoaded; when the pager holds
        // no fragment for this index, both steps skip touching a fragment.
        curGalleryView.pageNotCached = CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex) == null;

            // decodeOptions is shared static state, so these two settings are reapplied before
            // every load to force full-resolution, 32-bit decoding.
            EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            EditModeView.decodeOptions.inSampleSize = 1;
            try {
                // The file path is taken from editImagePath. cancel(true) does not stop the code
                // below; it makes onCancelled run instead of onPostExecute.
                Dimensions.srcBitmap = BitmapFactory.decodeFile(curGalleryView.editImagePath, EditModeView.decodeOptions);
            } catch (RuntimeException | OutOfMemoryError e) {
                cancel(true);
            }
            // A null result from decodeFile throws nothing, so the task is not cancelled;
            // srcBitmap stays null and the resize is skipped.
            if (Dimensions.isFinished && Dimensions.srcBitmap != null) {
                Dimensions.computeDisplayRatio(true, Dimensions.srcBitmap);
                if (Dimensions.isScaled) {
                    // Both sides are multiplied by defaultBottomRatio and truncated to int, e.g. a
                    // 3000 x 4000 image with a ratio of 0.5 becomes 1500 x 2000.
                    Dimensions.srcBitmap = Bitmap.createScaledBitmap(Dimensions.srcBitmap,
                            (int) ((float) Dimensions.srcBitmap.getWidth() * MainScreen.defaultBottomRatio),
                            (int) ((float) Dimensions.srcBitmap.getHeight() * MainScreen.defaultBottomRatio), false);
                }
            }

        if (!curGalleryView.pageNotCached)
            CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex).showingOriginal = true;
        // savedIndex is set even when decoding failed or the task was cancelled.
        Dimensions.savedIndex = GalleryView.currentPageIndex;
        return null;
    }

    protected void onImageLoaded(Void result) {
        EditModeView.setSaveIcon();
        EditModeView.pager.setCurrentItem(GalleryView.currentPageIndex);
        if (EditModeView.mainView.getVisibility() == View.VISIBLE)
            EditModeView.mainView.setVisibility(View.INVISIBLE);
        if (Dimensions.previewView.getVisibility() == View.VISIBLE)
            Dimensions.previewView.setVisibility(View.INVISIBLE);
        if (EditModeView.pager.getVisibility() == View.INVISIBLE)
            EditModeView.pager.setVisibility(View.VISIBLE);
        if (MainScreen.editModeView.getVisibility() == View.INVISIBLE)
            MainScreen.editModeView.setVisibility(View.VISIBLE);
        if (EditModeView.pageNumberText.getVisibility() == View.INVISIBLE)
            EditModeView.pageNumberText.setVisibility(View.VISIBLE);
        // Shows a 1-based position, e.g. currentPageIndex 2 of 10 pages reads "3/10".
        String tString = Integer.toString(GalleryView.currentPageIndex + 1) + "/" + Integer.toString(GalleryView.pageCount);
        EditModeView.pageNumberText.setText(tString);
        EditModeView.pageNumberText.startAnimation(EditModeView.fadeAnimation);
        GalleryView.isDialogShown = true;
        MainScreen.captureStarted = false;
        Dimensions.editMode = 0;
        Dimensions.isScaled = true;
        CustomViewPager.swipeEnabled = true;

        // pageNotCached was fixed in loadImage, so a fragment created for this index since then is
        // not reset here.
        if (!curGalleryView.pageNotCached) {
            CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex).layoutDone = false;
            CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex).showingOriginal = true;
            CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex).invalidate();
        }

        EditModeView.pagerAdapter.notifyDataSetChanged();

        if (MainScreen.galleryView.getVisibility() == View.VISIBLE)
            MainScreen.galleryView.setVisibility(View.INVISIBLE);

        // The dialog may be null or already closed, so both are checked before dismissing.
        if (GalleryView.progressDialog != null)
            if (GalleryView.progressDialog.isShowing())
                GalleryView.progressDialog.dismiss();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadImage(params);
    }
    @Override
    protected void onCancelled() {
        curGalleryView.showToastText("Error 4. Failed to load image!", Gravity.CENTER, Toast.LENGTH_LONG);
    }
    @Override
    protected void onPostExecute(Void v) {
        onImageLoaded(v);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        GalleryView.isDialogShown = true;
        Dimensions.queryMaxTextureSize();
    }
}
