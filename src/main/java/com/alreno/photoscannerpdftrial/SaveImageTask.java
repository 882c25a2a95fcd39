/*
 * Copies the just-captured source image into the document's originals folder in the background,
 * creating the folder when it is missing. The file name is fixed when the task is constructed.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

class SaveImageTask extends AsyncTask<Void, Void, Void> {
    final MainScreen screen;
    // The new page number is pageCount when the shot arrives, so with three pages the copy becomes 003.jpg.
    private final String destination = GalleryView.originalDocPath + String.format("%03d.jpg", GalleryView.pageCount);

    SaveImageTask(MainScreen screen) {
        this.screen = screen;
    }

    protected Void copyImageToGallery(Void... params) {
        File src = new File(MainScreen.sourceImagePath);
        File dst = new File(destination);
        File dir = new File(GalleryView.originalDocPath);
        if (!dir.exists())
            dir.mkdirs();
        try {
            // An IOException is only printed, and the task still ends normally.
            screen.copyFile(src, dst);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected Void doInBackground(Void... args) {
        return copyImageToGallery(args);
    }
}
