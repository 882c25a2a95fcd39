/*
 * Loads the full-size source image for editing. onPreExecute shows the edit view and a loading
 * dialog, copies sourceImagePath into storedString and clears screen.resumed. The background step
 * decodes that file into the shared srcBitmap and passes its size to the dimensions view.
 * onPostExecute then either shows the dimensions view or, when screen.resumed was set, reports the
 * failure and goes back to the gallery. screen.resumed serves as the failure flag passed from the
 * background half to the main-thread half.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

class DecodeImageTask extends AsyncTask<Void, Void, Void> {
    final MainScreen screen;

    DecodeImageTask(MainScreen screen) {
        this.screen = screen;
    }

    protected Void decodeImage(Void... params) {
        EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Sample size 1 decodes every pixel, while DecodeScaledTask sets 4 on the same static
        // decodeOptions object, so each task sets both values before decoding.
        EditModeView.decodeOptions.inSampleSize = 1;
        Log.e("TEST", "pathForLoadImage: " + MainScreen.storedString);

        try {
            Dimensions.srcBitmap = BitmapFactory.decodeFile(MainScreen.storedString, EditModeView.decodeOptions);
        } catch (RuntimeException | OutOfMemoryError e) {
            screen.resumed = true;
        }

        // decodeFile returns null for a file it cannot read, which also counts as a failure. On
        // success, editMode becomes 1 and the dimensions view gets the new width and height with
        // isInitialized cleared.
        if (Dimensions.srcBitmap != null) {
            MainScreen.captureStarted = true;
            GalleryView.isDialogShown = false;
            EditModeView.pendingCount = 0;
            MainScreen.dimensionsView.srcHeight = Dimensions.srcBitmap.getHeight();
            MainScreen.dimensionsView.srcWidth = Dimensions.srcBitmap.getWidth();
            MainScreen.dimensionsView.isInitialized = false;
            Dimensions.editMode = 1;

        } else {
            screen.resumed = true;
        }
        return null;
    }

    protected void showImage(Void result) {
        // Failure path: undoes the two pending flags set in onPreExecute, closes the loading
        // dialog, reopens the gallery and, if the gallery has no pages, shows the hello screen
        // again.
        if (screen.resumed) {
            Toast toast = Toast.makeText(MainScreen.galleryView.getContext(), "Error 5. Failed to load image!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            EditModeView.mainView.pendingShow = false;
            EditModeView.mainView.pendingDismiss = false;
            GalleryView.progressDialog.dismiss();
            MainScreen.editModeView.openGallery();
            if (GalleryView.isDialogShown)
                GalleryView.gridAdapter.notifyDataSetChanged();
            if (GalleryView.helloScreenView.getVisibility() == View.INVISIBLE && GalleryView.pageCount == 0) {
                GalleryView.helloScreenView.setVisibility(View.VISIBLE);
                MainScreen.pendingGalleryHide = true;
            }
        } else {
            // Success path: brightness settings are reset before the new image is shown, unless
            // they already hold their defaults.
            if (!BrightnessView.isDefault()) {
                BrightnessView.resetAll();
            }
            MainScreen.dimensionsView.setVisibility(View.VISIBLE);
            MainScreen.dimensionsView.invalidate();
        }
        // Runs on both paths and lets the pager keep up to pageCount pages alive offscreen.
        EditModeView.pager.setOffscreenPageLimit(GalleryView.pageCount);
    }

    protected Void doInBackground(Void... strings ) {
        return decodeImage(strings);
    }

    protected void onPostExecute(Void result) {
        this.showImage(result);
    }

    protected void onPreExecute() {
        MainScreen.editModeView.setVisibility(View.VISIBLE);
        MainScreen.dimensionsView.resetState();
        // storedString is set here on the main thread before the background decode reads it.
        MainScreen.storedString = MainScreen.sourceImagePath;
        MainScreen.galleryView.showLoadingDialog();
        EditModeView.mainView.pendingShow = true;
        EditModeView.mainView.pendingDismiss = true;
        screen.resumed = false;
    }
}
