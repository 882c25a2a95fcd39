/*
 * Loads the current image file into the shared source bitmap behind the loading dialog, then
 * resets the Dimensions view to show it. onPreExecute shows the dialog, makes the preview visible
 * if needed and resets the brightness settings. doInBackground decodes the file, and onPostExecute
 * builds the preview and clears the view's copy and canvas state. The decode, the preview build
 * and the state reset happen only while the main edit view is visible.
 */
package com.alreno.photoscannerpdftrial.ForDimensions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;

import com.alreno.photoscannerpdftrial.BrightnessView;
import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.MainScreen;
import com.saomiaowang.dlg.R;

class LoadImageTask extends AsyncTask<Void, Void, Void> {
    final Dimensions dimensions;

    LoadImageTask(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    protected Void doInBackground(Void... params) {
        try{
            EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Sample size 1 decodes at full resolution in 32-bit ARGB. The options object is a
            // static field of EditModeView, so these settings stay on it after this task.
            EditModeView.decodeOptions.inSampleSize = 1;
            if (EditModeView.mainView.getVisibility() == View.VISIBLE)
                Dimensions.srcBitmap = BitmapFactory.decodeFile(dimensions.currentImagePath, EditModeView.decodeOptions);
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    protected void onPostExecute(Void params) {
        if(EditModeView.mainView.getVisibility() == View.VISIBLE){
            try {
                // decodeFile yields null when the file cannot be decoded. Any exception from
                // building the preview is printed, and the dismissal and state reset below still
                // run.
                Dimensions.setPreviewBitmap(Dimensions.srcBitmap, MainScreen.defaultTopRatio);
            } catch (Exception e) {e.printStackTrace();}

            EditModeView.loadingDialog.dismiss();

            // Puts the copy flags, the canvas-ready flag and the canvas reference back to their
            // starting values for the new image, with the original shown, before the redraw.
            dimensions.usingScaledCopy = false;
            dimensions.useEditedCopy = false;
            dimensions.useFinalCopy = false;
            Dimensions.isCanvasReady = false;
            Dimensions.showOriginal = true;
            dimensions.canvasForBitmap = null;

            dimensions.invalidate();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        EditModeView.loadingDialog.setMessage(dimensions.getContext().getString(R.string.progressDialogLoading));
        EditModeView.loadingDialog.show();

        if (EditModeView.mainView.getVisibility() == View.VISIBLE && Dimensions.previewView.getVisibility() == View.INVISIBLE)
            Dimensions.previewView.setVisibility(View.VISIBLE);
        BrightnessView.resetAll();
    }
}
