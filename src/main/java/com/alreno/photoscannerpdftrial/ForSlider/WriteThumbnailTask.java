/*
 * Writes Dimensions.srcBitmap as a quality-100 JPEG page into newDocPath, named from the save
 * task's spareCounter. It also writes a scaled thumbnail next to it, then calls scanFile and
 * refreshes that page's files in the edit view.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;
import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;

import java.io.FileOutputStream;

class WriteThumbnailTask extends AsyncTask<Void, Void, Void> {

    private final SaveImageTask2 saveTask;
    WriteThumbnailTask(SaveImageTask2 saveTask){
        this.saveTask = saveTask;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // do Work in background thread
        // getting true_path
        String true_path = GalleryView.newDocPath + String.format("%03d.jpg", saveTask.fragment.spareCounter);
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(true_path);
            Dimensions.srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();

            // The thumbnail is 1.5 times thumbWidth wide with the aspect ratio kept: thumbWidth
            // 200 and a 1200x1600 source give a scale of 0.25, so the thumbnail is 300x400.
            float scale = 1.5f * (float)GalleryView.thumbWidth / (float)Dimensions.srcBitmap.getWidth();
            stream = new FileOutputStream(GalleryView.newDocPath + String.format("th%03d.jpg", saveTask.fragment.spareCounter));
            Bitmap b = Bitmap.createScaledBitmap(Dimensions.srcBitmap, (int)(Dimensions.srcBitmap.getWidth()*scale), (int)(Dimensions.srcBitmap.getHeight()*scale), false);
            b.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();

            MainScreen.editModeView.scanFile();

            MainScreen.editModeView.refreshPageFiles(saveTask.fragment.spareCounter);

        } catch (Exception e) {
            // Any failure is only printed, and the steps after it are skipped.
            e.printStackTrace();
        } finally {
            // Closes whichever stream is still open, including when a write threw.
            MainScreen.closeQuietly(stream);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void arg) {
    }



}
