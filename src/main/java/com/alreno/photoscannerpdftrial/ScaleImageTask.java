/*
 * Leaves text edit mode behind the loading dialog, optionally first saving the page and shrinking
 * the working image. When returnToPager is set, the background step saves the page with action 5,
 * gives the current pager fragment a quarter-size copy and replaces Dimensions.srcBitmap with a
 * scaled one. finishScale then refreshes that fragment.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;
import com.alreno.photoscannerpdftrial.ForSlider.forDrawingImageInFragment;
import com.saomiaowang.dlg.R;

class ScaleImageTask extends AsyncTask {
    final EditModeView view;

    ScaleImageTask(EditModeView _view) {
        super();
        view=_view;
    }

    /**
     * Only when returnToPager. The current fragment gets a quarter-size copy, e.g. 2000x1600 becomes
     * 500x400, taken before srcBitmap is replaced by its scaled version.
     */
    protected Void scaleImage(Void[] unused) {
        if (view.returnToPager) {
            // Saving comes first, while srcBitmap is still the full-size image.
            EditModeView.savePageOf(view, 5);
            // These shared decode options stay at sample size 4 and RGB_565 for later decodes
            // until another task resets them.
            EditModeView.decodeOptions.inSampleSize = 4;
            EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            forDrawingImageInFragment frgToUse = (forDrawingImageInFragment)CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem());
            frgToUse.bitmap = Bitmap.createScaledBitmap(Dimensions.srcBitmap, Dimensions.srcBitmap.getWidth() / 4, Dimensions.srcBitmap.getHeight() / 4, false);
            Dimensions.srcBitmap =Dimensions.scaleBitmap(Dimensions.srcBitmap, MainScreen.defaultBottomRatio);
        }
        return null;
    }

    protected void finishScale(Void thing) {
        if (view.returnToPager) {
            view.refreshCurrentFragment();
        }
        // Leaving text edit mode and dismissing the dialog happen whether or not returnToPager was
        // set.
        view.leaveTextEditMode();
        EditModeView.viewingGallery=true;
        EditModeView.mainView.invalidate();
        EditModeView.loadingDialog.dismiss();
    }

    protected Object doInBackground(Object[] args) {
        return scaleImage(null);
    }

    protected void onPostExecute(Object thing) {
        finishScale((Void)thing);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        EditModeView.loadingDialog.setMessage(view.getContext().getString(R.string.iconSave));
        EditModeView.loadingDialog.show();
    }
}
