/*
 * Decodes an image file off the UI thread and then refreshes the editor. onPreExecute shows the
 * shared loadingDialog, doInBackground hands off to loadImageInBackground, which writes into the
 * static Dimensions bitmaps, and onPostExecute hands off to refreshAfterLoad on the UI thread. The
 * editor's returnToPager flag is read in both phases and picks both the file and the kind of
 * refresh.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

class LoadImageAndRefreshTask extends AsyncTask<Void, Void, Void> {

    final EditModeView editModeView;

    LoadImageAndRefreshTask(EditModeView editModeView) {
        this.editModeView = editModeView;
    }


    protected Void loadImageInBackground(Void... params) {
        // Temp edit image goes to srcBitmap in auto mode, else previewBitmap; with returnToPager the
        // page file at currentPageIndex goes to srcBitmap.
        if(!this.editModeView.returnToPager){

            String absolutePath = GalleryView.storageRoot + "/"+GalleryView.hiddenFolderName+
                    "/"+"Temp"+"/";
            // decodeOptions is static and shared, so both fields are reset before each decode:
            // sample size 1 keeps full resolution and ARGB_8888 uses 4 bytes per pixel.
            EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            EditModeView.decodeOptions.inSampleSize = 1;

            if(EditModeView.mainView.textImage.useFirstBitmap) {
                // decodeFile returns null when the file is missing or can't be decoded, leaving
                // the target bitmap null.
                Dimensions.srcBitmap = BitmapFactory.decodeFile(absolutePath + "currentImageForEditText.jpg", EditModeView.decodeOptions);
            }
            else{
                Dimensions.previewBitmap = BitmapFactory.decodeFile(absolutePath + "currentImageForEditText.jpg", EditModeView.decodeOptions);
            }
        }
        else{
            EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            EditModeView.decodeOptions.inSampleSize = 1;
            // currentPageIndex must be a valid index into GalleryView.pages.
            Dimensions.srcBitmap = BitmapFactory.decodeFile(GalleryView.pages.get(GalleryView.currentPageIndex).getPath(),EditModeView.decodeOptions);
        }

        return null;
    }


    /**
     * With returnToPager the whole current fragment is refreshed; otherwise only mainView is
     * invalidated.
     */
    protected void refreshAfterLoad(Void result) {
        this.editModeView.restoreBackButtonIfClean();

        this.editModeView.leaveTextEditMode();
        if(this.editModeView.returnToPager)
            this.editModeView.refreshCurrentFragment();
        else {
            EditModeView.mainView.invalidate();
        }

        // Dismissed only after the refresh, closing the dialog opened in onPreExecute.
        EditModeView.loadingDialog.dismiss();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadImageInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        refreshAfterLoad(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        EditModeView.loadingDialog.setMessage(this.editModeView.getContext().getString(R.string.Cancel));
        EditModeView.loadingDialog.show();
    }
}
