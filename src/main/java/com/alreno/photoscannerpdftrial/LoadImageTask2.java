/*
 * Loads the current page from its file at full resolution as ARGB_8888 and scales it by
 * defaultBottomRatio into Dimensions.srcBitmap. It then resets mainView state and records the page
 * as savedIndex. A loading dialog is shown before the work and dismissed after the current
 * fragment is refreshed.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

class LoadImageTask2 extends AsyncTask<Integer, Void, Void> {
    final EditModeView editView;
    LoadImageTask2(EditModeView parent){
        super();
        editView=parent;
    }
    @Override
    protected Void doInBackground(Integer... param) {
        // decodeOptions is shared and ExportPdfTask changes it to sample size 3 and RGB_565, so
        // both fields are reset before every decode.
        EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        EditModeView.decodeOptions.inSampleSize = 1;
        Dimensions.srcBitmap = BitmapFactory.decodeFile(GalleryView.pages.get(GalleryView.currentPageIndex).getPath(), EditModeView.decodeOptions);
        // Unlike LoadPreviewTask, this scales unconditionally and never consults isFinished or
        // isScaled.
        Dimensions.srcBitmap = Dimensions.scaleBitmap(Dimensions.srcBitmap, MainScreen.defaultBottomRatio);
        EditModeView.mainView.resetState();
        // savedIndex marks which page srcBitmap now belongs to.
        Dimensions.savedIndex = GalleryView.currentPageIndex;
        return null;
    }
    @Override
    protected void onPreExecute() {
        EditModeView.loadingDialog.setMessage(editView.getContext().getString(R.string.progressDialogLoading));
        EditModeView.loadingDialog.show();
    }
    @Override
    protected void onPostExecute(Void bitmap) {
        // The fragment is refreshed before the dialog is dismissed, so the dialog stays up until
        // the new bitmap is handed to the view.
        editView.selfRef.refreshCurrentFragment();
        EditModeView.loadingDialog.dismiss();
    }
}
