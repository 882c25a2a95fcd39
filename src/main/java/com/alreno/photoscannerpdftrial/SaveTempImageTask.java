/*
 * Saves the bitmap for text editing to a fixed temp JPEG, creating the folder first. It runs as
 * its own task, started from RefreshImageTask's background step after that step has set
 * useFirstBitmap.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes the bitmap chosen by textImage.useFirstBitmap to Temp/currentImageForEditText.jpg under
 * the hidden folder, replacing the previous file.
 */
class SaveTempImageTask extends AsyncTask<Void,Void,Void> {
    final RefreshImageTask parent;
    SaveTempImageTask(RefreshImageTask parent){
        super();
        this.parent=parent;
    }
    @Override
    protected Void doInBackground(Void... params) {
        // The folder is storageRoot/hiddenFolderName/Temp/, and its trailing slash lets the file
        // name be appended directly.
        String fullPath = GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + "Temp" + "/";
        File dir = new File(fullPath);
        if(!dir.exists()){dir.mkdirs();}

        try {
            // FileOutputStream truncates an existing file, so each run overwrites the previous
            // image.
            FileOutputStream fos = new FileOutputStream(fullPath + "currentImageForEditText" + ".jpg");

            // Quality 100 keeps the saved image as close to the bitmap as JPEG allows.
            if(EditModeView.mainView.textImage.useFirstBitmap) Dimensions.srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            else Dimensions.previewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();
        } catch (Exception e) {e.printStackTrace();}
        return null;
    }
}
