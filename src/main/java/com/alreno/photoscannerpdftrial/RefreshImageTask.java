package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

/**
 * Prepares the current page for text editing. With returnToPager set, it restores the source bitmap
 * and redraws. Otherwise it picks the source or the edited preview and writes it to a temp JPEG
 * through SaveTempImageTask.
 */
class RefreshImageTask extends AsyncTask<Void,Void,Void> {
    final EditModeView editView;
    RefreshImageTask(EditModeView parent){
        super();
        editView=parent;
    }
    @Override
    protected Void doInBackground(Void... param) {
        if(editView.returnToPager==true) {
            // The page is always decoded from its file: a fragment showing the original may hold a
            // srcBitmap scaled down for the pager.
            EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            EditModeView.decodeOptions.inSampleSize = 1;
            Dimensions.srcBitmap = BitmapFactory.decodeFile(GalleryView.pages.get(GalleryView.currentPageIndex).getPath(), EditModeView.decodeOptions);
            Dimensions.savedIndex = GalleryView.currentPageIndex;
            Dimensions.computeDisplayRatio(true, Dimensions.srcBitmap);
            EditModeView.mainView.textImage.useFirstBitmap = true;
        } else {
            // The source bitmap is used only when none of the four copy flags is set. These are
            // the same flags that choose the export bitmap in ExportPdfTask.
            EditModeView.mainView.textImage.useFirstBitmap = !(EditModeView.mainView.useFinalCopy==true || EditModeView.mainView.useEditedCopy==true || EditModeView.mainView.usingCropBitmap==true || EditModeView.mainView.usingScaledCopy==true);

            // Save picture for editing text (create Temp directory)
            SaveTempImageTask saveTempImageTask = new SaveTempImageTask(this);
            // The temp file write is not awaited. It can still be running when this task's
            // onPostExecute runs.
            saveTempImageTask.execute();
        }
        return null;
    }
    @Override
    protected void onPreExecute() {
        // textEditMode is set on the UI thread before the background work begins.
        EditModeView.textEditMode=true;
    }
    @Override
    protected void onPostExecute(Void res) {
        if(editView.returnToPager==true) {
            if (EditModeView.mainView.getVisibility() == View.INVISIBLE) {EditModeView.mainView.setVisibility(View.VISIBLE);}
            if (Dimensions.previewView.getVisibility() == View.INVISIBLE) {Dimensions.previewView.setVisibility(View.VISIBLE);}
            Dimensions.setPreviewBitmap((EditModeView.mainView.textImage.useFirstBitmap ? Dimensions.srcBitmap : Dimensions.previewBitmap), MainScreen.defaultBottomRatio);
        }
        // Update toolbar button
        EditModeView.setApplyIcon();

        EditModeView.mainView.textImage.initialized = false;
        if(EditModeView.mainView.getVisibility() == View.VISIBLE) {
            EditModeView.mainView.invalidate();
        }
        EditModeView.hideEditButtons();
        EditModeView.loadingDialog.dismiss();
    }
}
