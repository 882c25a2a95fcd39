/*
 * Saves the page being edited on a background thread, then brings the gallery and editor back in
 * step. The flow depends on GalleryView.isDialogShown. When it is false, the grid, the pager and
 * the current document's thumbnail, page count and date are refreshed, and SaveDoneRunnable
 * finishes on the grid. When it is true, the editor is reset according to the action code, either
 * rebuilding the pager or reloading the saved page. Both paths end by hiding the start screen once
 * a page exists.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.util.Date;

/**
 * The single Integer argument is an action code. It is passed to savePage in the background
 * and then picks the UI updates on completion.
 */
class ImageSaveTask extends AsyncTask {
    final EditModeView view;

    ImageSaveTask(EditModeView _view) {
        super();
        view=_view;
    }

    protected Integer saveImage(Integer[] value) {
        // The action code is returned unchanged so onPostExecute can branch on the same value that
        // savePageOf received.
        EditModeView.savePageOf(view, value[0]);
        return value[0];
    }

    protected void finishSave(Integer action) {
        super.onPostExecute(action);
        if (!GalleryView.isDialogShown) {
            GalleryView.gridAdapter.notifyDataSetChanged();
            EditModeView.pagerAdapter.notifyDataSetChanged();
            MainScreen.galleryView.resetGridCheckboxes();
            // Posting runs the scroll, hide and toast on a later pass of the UI queue, after the
            // adapter notifications above.
            MainScreen.galleryView.pageGrid.post(new SaveDoneRunnable(this));
            if (action==1) {
                view.hideMainView();
            }

            // The document entry at currentDocIndex takes the new page count; with zero pages its
            // thumbnail path and date are left as they were.
            GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex).setPageCount(GalleryView.pageCount);
            if (GalleryView.pageCount>0) {
                // The thumbnail is the last page's th file, e.g. pageCount 3 gives newDocPath +
                // th002.jpg, and that file's modification time becomes the shown date.
                GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex).setPath(GalleryView.newDocPath + String.format("th%03d.jpg",GalleryView.pageCount-1));
                GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex).loadScaledBitmap(GalleryView.cellWidth,GalleryView.cellHeight);
                GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex).setDate(new Date(new File(GalleryView.newDocPath + String.format("th%03d.jpg",GalleryView.pageCount-1)).lastModified()).toString());
            }
            MainScreen.galleryView.isPremium = true;
            // Action 0 marks the saved page's fragment to lay out again and show its original
            // image.
            if (action == 0) {
                ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex)).layoutDone=false;
                ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(GalleryView.currentPageIndex)).showingOriginal=true;
            }
            EditModeView.loadingDialog.dismiss();
        } else {
            if (action==2 || action==3) {
                EditModeView.resetAllFlags();
                if (action==2) {
                    // For action 2, a source larger than the maximum texture size in either
                    // dimension turns on autoRotate and loads a scaled copy with
                    // LoadScaledImageTask.
                    if (Dimensions.srcBitmap.getHeight()>Dimensions.maxTexHeight || Dimensions.srcBitmap.getWidth()>Dimensions.maxTexWidth) {
                        view.autoRotate=true;
                        EditModeView.pageNumberText.startAnimation(EditModeView.fadeAnimation);
                        ((forDrawingImageInFragment)CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem())).resetState();
                        new LoadScaledImageTask(view).execute(new Integer[0]);
                    }
                    if (Dimensions.previewView.getVisibility() == View.VISIBLE) {
                        Dimensions.previewView.setVisibility(View.INVISIBLE);
                    }
                    if (EditModeView.pager.getVisibility() == View.INVISIBLE) {
                        EditModeView.pager.setVisibility(View.VISIBLE);
                    }
                    view.selfRef.refreshCurrentFragment();
                    EditModeView.mainView.isInitialized=false;
                }
                EditModeView.loadingDialog.dismiss();
            } else {
                // Sample size 1 decodes the page at currentPageIndex at full resolution.
                EditModeView.decodeOptions.inSampleSize = 1;
                Dimensions.srcBitmap = BitmapFactory.decodeFile(GalleryView.pages.get(GalleryView.currentPageIndex).getPath(), EditModeView.decodeOptions);
                // The display ratio and preview come from the freshly decoded page, and editMode
                // is set back to 0 before redrawing.
                Dimensions.computeDisplayRatio(true, Dimensions.srcBitmap);
                Dimensions.setPreviewBitmap(Dimensions.srcBitmap, MainScreen.defaultTopRatio);
                EditModeView.mainView.resetState();
                EditModeView.mainView.isInitialized=false;
                Dimensions.editMode=0;
                EditModeView.mainView.invalidate();
                EditModeView.progressBar.setVisibility(View.GONE);
                view.showToast(view.getContext().getString(R.string.messageSaveChanges));
                EditModeView.resetAllFlags();
                EditModeView.loadingDialog.dismiss();
            }
            // For every action while the dialog is shown, the pager replaces the preview, and the
            // preview and thumbnail bitmaps are released by dropping their references.
            view.updatePageNumber();
            if (Dimensions.previewView.getVisibility()==View.VISIBLE) {
                Dimensions.previewView.setVisibility(View.INVISIBLE);
            }
            if (EditModeView.pager.getVisibility()==View.INVISIBLE) {
                EditModeView.pager.setVisibility(View.VISIBLE);
            }
            if (Dimensions.previewBitmap!=null) {
                Dimensions.previewBitmap=null;
            }
            if (Dimensions.thumbBitmap!=null) {
                Dimensions.thumbBitmap=null;
            }
        }
        // A first page hides the start screen at once; otherwise a pending hide is carried out as
        // soon as any page exists.
        if (GalleryView.pageCount==1) {
            GalleryView.helloScreenView.setVisibility(View.INVISIBLE);
            MainScreen.pendingGalleryHide=false;
        }
        if (MainScreen.pendingGalleryHide) {
            if (GalleryView.pageCount>0) {
                GalleryView.helloScreenView.setVisibility(View.INVISIBLE);
                MainScreen.pendingGalleryHide=false;
            }
        }
    }

    protected Object doInBackground(Object[] args) {
        // Only the first argument is used, and it must be an Integer.
        return saveImage(new Integer[]{(Integer) args[0]});
    }

    protected void onPostExecute(Object thing) {
        finishSave((Integer)thing);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        EditModeView.loadingDialog.setMessage(view.getContext().getString(R.string.progressDialogSavingImage));
        EditModeView.loadingDialog.show();
    }
}
