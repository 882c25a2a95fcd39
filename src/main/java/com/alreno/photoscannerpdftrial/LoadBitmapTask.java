/*
 * Decodes the current page at full resolution on a background thread and switches the editor from
 * the pager to the single-image main view with a fresh preview. The image lands in the shared
 * Dimensions.srcBitmap. finishLoad then sets up the views, the perspective button and editMode 1,
 * or shows an error toast when decoding gave null.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;
import com.saomiaowang.dlg.R;

class LoadBitmapTask extends AsyncTask {
    final FilterView filterView;

    LoadBitmapTask(FilterView _filterView) {
        super();
        filterView=_filterView;
    }

    protected Integer loadBitmap(Integer[] value) {
        EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // For currentPageIndex 7 this is originalDocPath + 007.jpg. It is decoded only when
        // GalleryView.isDialogShown is true; otherwise MainScreen.sourceImagePath is decoded.
        String path=GalleryView.originalDocPath + String.format("%03d.jpg", GalleryView.currentPageIndex);
        String decodePath=path;
        if (!GalleryView.isDialogShown) {
            decodePath=MainScreen.sourceImagePath;
        }
        // The decode options are shared, so the sample size is reset to 1 here in case
        // ScaleImageTask left it at 4.
        EditModeView.decodeOptions.inSampleSize = 1;
        Dimensions.srcBitmap = BitmapFactory.decodeFile(decodePath, EditModeView.decodeOptions);
        // savedIndex records which page srcBitmap now holds.
        Dimensions.savedIndex = GalleryView.currentPageIndex;
        return value[0];
    }

    protected void finishLoad(Integer action) {
        EditModeView.mainView.resetState();
        // The fragment cache may hold no entry for this index, hence the null check.
        if (CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex)!=null) {
            ((forDrawingImageInFragment)CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex)).showingOriginal=true;
        }
        if (EditModeView.mainView.getVisibility()== View.INVISIBLE) {
            EditModeView.mainView.setVisibility(View.VISIBLE);
        }
        if (EditModeView.pager.getVisibility()== View.VISIBLE) {
            EditModeView.pager.setVisibility(View.INVISIBLE);
        }

        ((ImageView) EditModeView.perspectiveButton.findViewById(R.id.imageForButton)).setImageResource(R.drawable.perspective);
        ((TextView) EditModeView.perspectiveButton.findViewById(R.id.textForButton)).setText(R.string.iconPerspective);
        Dimensions.editMode = 1;
        if (EditModeView.filterView.getVisibility()== View.VISIBLE) {
            MainScreen.editModeView.hideFilterView(true);
        }
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded,
        // which leads to the error branch.
        if (Dimensions.srcBitmap!=null) {
            Log.e("FACTOR",Float.toString(MainScreen.defaultBottomRatio));
            Dimensions.computeDisplayRatio(true, Dimensions.srcBitmap);
            Dimensions.setPreviewBitmap(Dimensions.srcBitmap, MainScreen.defaultBottomRatio);
            if (Dimensions.previewView.getVisibility()== View.INVISIBLE) {
                Dimensions.previewView.setVisibility(View.VISIBLE);
            }
            EditModeView.mainView.isInitialized=false;
            EditModeView.mainView.invalidate();
            // Only action 1, as sent by FilterConfirmListener, dismisses the loading dialog here;
            // on failure it is dismissed for any action.
            if (action == 1) {
                EditModeView.loadingDialog.dismiss();
            }
            EditModeView.isLoading = false;
            EditModeView.viewingGallery=true;
        } else {
            MainScreen.editModeView.showToast("Error: Original file does not exist!");
            EditModeView.loadingDialog.dismiss();
            EditModeView.isLoading=false;
            EditModeView.viewingGallery=true;
        }
    }

    protected Object doInBackground(Object[] args) {
        // The varargs array must itself be an Integer[], as FilterConfirmListener passes, or this
        // cast fails.
        return loadBitmap((Integer[])args);
    }

    protected void onPostExecute(Object action) {
        finishLoad((Integer)action);
    }

    protected void onPreExecute() {
        Log.w("LOAD BITMAP", "loadImageTask");
    }
}
