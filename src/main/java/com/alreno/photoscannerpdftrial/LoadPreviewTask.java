/*
 * Decodes the current page at full resolution into Dimensions.srcBitmap and then decides whether
 * to downscale it. When Dimensions.isFinished is set, computeDisplayRatio runs first and scaling
 * by defaultBottomRatio happens only if it leaves isScaled true. Otherwise scaling always happens.
 * The loading dialog brackets the work, and onPostExecute refreshes the fragment and sets inOcr.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

class LoadPreviewTask extends AsyncTask<Void, Void, Void> {
    final EditModeView editView;
    LoadPreviewTask(EditModeView parent){
        super();
        editView=parent;
    }
    @Override
    protected Void doInBackground(Void... params) {
        EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        EditModeView.decodeOptions.inSampleSize = 1;
        Dimensions.srcBitmap = BitmapFactory.decodeFile(GalleryView.pages.get(GalleryView.currentPageIndex).getPath(), EditModeView.decodeOptions);
        // isScaled is read after computeDisplayRatio, so the decision depends on the ratio just
        // computed for this bitmap.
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
        return null;
    }
    @Override
    protected void onPreExecute() {
        EditModeView.loadingDialog.setMessage(editView.getContext().getString(R.string.progressDialogLoading));
        EditModeView.loadingDialog.show();
    }
    @Override
    protected void onPostExecute(Void bitmap) {
        editView.selfRef.refreshCurrentFragment();
        // Set after the refresh so the flag only turns on once the newly loaded page is shown.
        editView.inOcr = true;
        EditModeView.loadingDialog.dismiss();
    }
}
