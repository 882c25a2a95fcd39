/*
 * Writes the shared source bitmap for the owning page as a full-quality JPEG, then writes a
 * smaller JPEG thumbnail beside it, both under GalleryView.newDocPath. It then tells the edit-mode
 * view to scan the file and refresh that page. The work runs in doInBackground, and the
 * post-execute step does nothing.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;

import java.io.FileOutputStream;

class SaveImageTask extends AsyncTask<Void, Void, Void>{
    final RotateBitmapTask owner;

    SaveImageTask(RotateBitmapTask o){
        owner=o;
    }

    protected Void saveFiles(Void... params){
        // The page index is zero-padded to three digits, so page 7 is written as "007.jpg" and its
        // thumbnail as "th007.jpg".
        String newPath = GalleryView.newDocPath + String.format("%03d.jpg", owner.owner.pageIndex);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(newPath);
            Dimensions.srcBitmap.compress(Bitmap.CompressFormat.JPEG,100, out);
            out.flush();
            out.close();
            MainScreen.editModeView.jpgPath = newPath;

            // The thumbnail is 1.5 times thumbWidth wide and keeps the aspect ratio. For example,
            // thumbWidth 100 with a 2000×3000 source gives a scale of 0.075 and a 150×225
            // thumbnail.
            float thumbScale = GalleryView.thumbWidth * 1.5f / Dimensions.srcBitmap.getWidth();

            newPath = GalleryView.newDocPath + String.format("th%03d.jpg", owner.owner.pageIndex);
            out = new FileOutputStream(newPath);

            Bitmap.createScaledBitmap(Dimensions.srcBitmap, (int) (thumbScale * Dimensions.srcBitmap.getWidth()),
                    (int) (thumbScale * Dimensions.srcBitmap.getHeight()), false)
                    .compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            MainScreen.editModeView.scanFile();

            MainScreen.editModeView.refreshPageFiles(owner.owner.pageIndex);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This also runs when an exception leaves a stream open partway through.
            MainScreen.closeQuietly(out);
        }
        return null;
    }

    protected void finishSave(Void result) {
    }

    @Override
    protected Void doInBackground(Void... params) {
        return saveFiles(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        finishSave(result);
    }
}
