/*
 * Commits a pending rotation. onPreExecute records the current pager item as owner.pageIndex and
 * shows a progress message. doInBackground rotates Dimensions.srcBitmap by owner.rotation degrees,
 * starts a SaveImageTask and applies the same matrix to the page's drawing view. onPostExecute
 * then resets that view's preview rotation and scale and dismisses the progress dialog.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

class RotateBitmapTask extends AsyncTask<Void, Void, Void> {
    final RotationHelper owner;

    RotateBitmapTask(RotationHelper owner) { this.owner = owner; }

    @Override
    protected Void doInBackground(Void... params) {
        Matrix matrix = new Matrix();
        matrix.setRotate(owner.rotation);
        // createBitmap returns a new bitmap drawn through the matrix, without filtering. At ±90
        // degrees the width and height swap, so 800x600 becomes 600x800.
        Dimensions.srcBitmap = Bitmap.createBitmap(Dimensions.srcBitmap, 0, 0,
                Dimensions.srcBitmap.getWidth(), Dimensions.srcBitmap.getHeight(), matrix, false);
        new SaveImageTask(RotateBitmapTask.this).execute();
        ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(owner.pageIndex))
                .transformBitmap(matrix);
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        forDrawingImageInFragment image = (forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(owner.pageIndex);
        image.layoutDone = false;
        // The rotation now lives in the bitmap data, so resetView sets the view's own rotation
        // back to 0 and restores the scale saved before the preview.
        owner.resetView(image);
        image.invalidate();
        ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(owner.pageIndex)).progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        // pageIndex is set here on the UI thread, before doInBackground and onPostExecute use it
        // to find the view.
        owner.pageIndex = EditModeView.pager.getCurrentItem();
        ((forDrawingImageInFragment) CachedFragmentPagerAdapter.drawingFragments.get(owner.pageIndex)).showProgress("Saving...");
    }
}
