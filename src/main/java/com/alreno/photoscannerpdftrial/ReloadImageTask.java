/*
 * Reloads the current page from its file at full resolution and makes it the shown image.
 * onPostExecute resets mainView, marks the pager fragment as showing the original, hides the pager
 * and shows mainView and previewView with the new srcBitmap. The Integer passed to execute decides
 * what follows: non-zero redraws mainView, 1 also dismisses the loading dialog, and 0 continues to
 * PreparePreviewTask and so into OCR. isLoading is cleared at the end on every path.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;

class ReloadImageTask extends AsyncTask<Integer, Void, Integer> {
    final EditModeView editView;
    ReloadImageTask(EditModeView parent){
        super();
        editView=parent;
    }
    @Override
    protected Integer doInBackground(Integer... params) {
        EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        EditModeView.decodeOptions.inSampleSize = 1;
        Dimensions.srcBitmap = BitmapFactory.decodeFile(GalleryView.pages.get(GalleryView.currentPageIndex).getPath(), EditModeView.decodeOptions);
        Dimensions.savedIndex = GalleryView.currentPageIndex;
        Dimensions.computeDisplayRatio(true, Dimensions.srcBitmap);
        // The caller must pass one Integer to execute(). With none, params[0] throws.
        return params[0];
    }
    @Override
    protected void onPreExecute() {
    }
    @Override
    protected void onPostExecute(Integer res) {
        EditModeView.mainView.resetState();
        ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex)).showingOriginal = true;
        if (EditModeView.mainView.getVisibility() == View.INVISIBLE) {EditModeView.mainView.setVisibility(View.VISIBLE);}
        if (EditModeView.pager.getVisibility() == View.VISIBLE) {EditModeView.pager.setVisibility(View.INVISIBLE);}
        // The ratio is recomputed on the UI thread just before setPreviewBitmap uses it.
        Dimensions.computeDisplayRatio(true, Dimensions.srcBitmap);
        Dimensions.setPreviewBitmap(Dimensions.srcBitmap, MainScreen.defaultBottomRatio);
        if (Dimensions.previewView.getVisibility() == View.INVISIBLE) {Dimensions.previewView.setVisibility(View.VISIBLE);}
        if (res != 0) {
            EditModeView.mainView.isInitialized = false;
            EditModeView.mainView.invalidate();
        }
        if (res == 1) {EditModeView.loadingDialog.dismiss();}
        // On this path the loading dialog is not dismissed here.
        if (res == 0){
            new PreparePreviewTask(editView).execute();
        }
        // Cleared last, so DelayedLoadTask and LoadScaledImageTask hold off until the whole reload
        // has run.
        EditModeView.isLoading = false;
    }
}
