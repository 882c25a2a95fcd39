/*
 * Reads an image file into the static Dimensions bitmaps in the background, then leaves text
 * editing and rebuilds the preview. onPreExecute shows loadingDialog, doInBackground calls
 * loadImageInBackground, and onPostExecute calls onImageLoaded on the UI thread, which dismisses
 * the dialog last. textImage.useFirstBitmap chooses the decode target and, later, the bitmap
 * passed to setPreviewBitmap.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.saomiaowang.dlg.R;

class LoadImageTask extends AsyncTask<Void, Void, Void> {

    final EditModeView editModeView;

    LoadImageTask(EditModeView editModeView) {
        this.editModeView = editModeView;
    }


    protected Void loadImageInBackground(Void... params) {
		// Without returnToPager, the temp edit image goes to srcBitmap in auto mode or previewBitmap
		// otherwise. With it, the page at currentPageIndex is reloaded into srcBitmap.
		if(!editModeView.returnToPager){

  		  String absolutePath = GalleryView.storageRoot + "/"+GalleryView.hiddenFolderName+"/"+"Temp"+"/";
    		// Both fields of the shared static decodeOptions are set each time: no subsampling and
    		// 32-bit ARGB_8888 pixels.
    		EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    		EditModeView.decodeOptions.inSampleSize = 1;

		    if(EditModeView.mainView.textImage.useFirstBitmap) {
                Dimensions.srcBitmap = BitmapFactory.decodeFile(absolutePath + "currentImageForEditText.jpg", EditModeView.decodeOptions);
            }
		    else{
    		        Dimensions.previewBitmap = BitmapFactory.decodeFile(absolutePath + "currentImageForEditText.jpg", EditModeView.decodeOptions);
    		}
		}else{
          EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
          EditModeView.decodeOptions.inSampleSize = 1;
          Dimensions.srcBitmap = BitmapFactory.decodeFile(GalleryView.pages.get(GalleryView.currentPageIndex).getPath(),EditModeView.decodeOptions);
		}

	    return null;
    }


    protected void onImageLoaded(Void result) {
    	// Restores the back button, hides the save button and clears textImage's editing and
    	// edited flags, so the view leaves text-edit mode.
    	EditModeView.setBackButton();

        EditModeView.hideSaveButton();
        EditModeView.mainView.textImage.editing = false;
        EditModeView.mainView.textImage.edited = false;
        // invalidate only schedules a draw, so the preview set just after it on this thread is
        // already in place when the view redraws.
        EditModeView.mainView.invalidate();

        Dimensions.setPreviewBitmap(EditModeView.mainView.textImage.useFirstBitmap ? Dimensions.srcBitmap :
                        Dimensions.previewBitmap, MainScreen.defaultBottomRatio);

        EditModeView.loadingDialog.dismiss();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadImageInBackground(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onImageLoaded(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        EditModeView.loadingDialog.setMessage(this.editModeView.getContext().getString(R.string.Cancel));
        EditModeView.loadingDialog.show();
    }
}
