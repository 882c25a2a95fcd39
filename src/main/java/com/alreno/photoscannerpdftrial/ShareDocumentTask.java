/*
 * Exports the current document's pages as JPEG files into recentPagesPath and offers them through
 * a send-multiple share chooser. onPreExecute sets isBannerShown, points each page at NNN.jpg and
 * thNNN.jpg under newDocPath, updates the document's list entry and opens the progress dialog.
 * shareInBackground writes one file per page, recompressed or copied, collecting file URIs and
 * publishing percent progress; onShareFinished opens the chooser only if exportRunning is still
 * true, then resets progress and closes the dialog. exportRunning lives on the GalleryView, so
 * code elsewhere can stop the export between pages.
 */
package com.alreno.photoscannerpdftrial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.Toast;

import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

class ShareDocumentTask extends AsyncTask<Void, Integer, Void> {
    Intent shareIntent;
    ArrayList<Uri> uris;

    final GalleryView curGalleryView;
    /**
     * volatile because it is written on the worker thread and read on the UI thread in
     * onShareFinished.
     */
    private volatile boolean shareFailed = false;

    ShareDocumentTask(GalleryView galleryView) {
        curGalleryView = galleryView;
    }

    /**DOCUMENT SHARING */
    protected Void shareInBackground(Void... params) {
        if (curGalleryView.isBannerShown) {
            File recentPagesFolder = new File(GalleryView.recentPagesPath);

            // If the folder still cannot be created, the first FileOutputStream throws
            // FileNotFoundException, an IOException, which ends the export as failed.
            if (!recentPagesFolder.exists()) {
                recentPagesFolder.mkdirs();
            }

            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("*/*");
            shareIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{"email@gmail.com"});

            shareIntent.putExtra(Intent.EXTRA_SUBJECT, GalleryView.newDocName);
            shareIntent.putExtra(Intent.EXTRA_TEXT, "");

            uris = new ArrayList<Uri>();
            // This is the list size, not GalleryView.pageCount, and it also divides the progress;
            // an empty list skips the loop, so no division by zero happens.
            int pageCount = GalleryView.pages.size();
            File fimg;
            Uri uri;
            try {
                File outFile;
                FileOutputStream foutUri;
                curGalleryView.exportRunning = true;
                // exportRunning is checked before every page; if it is still true when the loop ends,
                // onShareFinished treats the run as complete and opens the chooser.
                for (int i = 0; ((i < pageCount) && curGalleryView.exportRunning); i++) {
                    //JPG
                    if(GalleryView.isCompressed) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The decoder rounds a sample size that is not a power of two down to one,
                        // so 3 acts as 2, e.g. a 3000 x 4000 page decodes to 1500 x 2000; RGB_565
                        // uses two bytes per pixel.
                        options.inSampleSize = 3;
                        options.inPurgeable = true;
                        options.inScaled = true;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap bitmap = BitmapFactory.decodeFile(GalleryView.pages.get(i).getPath(), options);
                        // Each page is written as newDocName_i.jpg, e.g. page 0 of a document
                        // named Scan becomes Scan_0.jpg in recentPagesPath; an earlier file with
                        // that name is overwritten.
                        foutUri = new FileOutputStream(GalleryView.recentPagesPath + GalleryView.newDocName +"_" + Integer.toString(i) + ".jpg");
                        try {
                            // Only the values 50 and 90 write image data; for any other
                            // jpegQuality the file is created with no content and is still added
                            // to the share list.
                            switch (GalleryView.jpegQuality) {
                                case 50:bitmap.compress(Bitmap.CompressFormat.JPEG, 50, foutUri);
                                    break;
                                case 90: bitmap.compress(Bitmap.CompressFormat.JPEG, 90, foutUri);
                                    break;
                            }
                            foutUri.flush();
                        } finally {
                            foutUri.close();
                        }

                        fimg = new File(GalleryView.recentPagesPath + GalleryView.newDocName +"_" + Integer.toString(i) + ".jpg");
                        if (fimg != null) {
                            uri = Uri.fromFile(fimg);
                            uris.add(uri);
                        }
                    }
                    //UNCOMP
                    else{
                        File originalFile = new File(GalleryView.pages.get(i).getPath());
                        outFile = new File(GalleryView.recentPagesPath + GalleryView.newDocName +"_" + Integer.toString(i) + ".jpg");
                        curGalleryView.parentActivity.copyFile(originalFile, outFile);
                        if (outFile != null) {
                            uri = Uri.fromFile(outFile);
                            uris.add(uri);
                        }
                    }
                    // e.g. page index 1 of 4 gives (1 + 1) * 100 / 4 = 50.
                    curGalleryView.pendingCount = (i + 1) * 100 / pageCount;
                    publishProgress(curGalleryView.pendingCount);
                }
            } catch (IOException e) {
                // Clearing exportRunning sends onShareFinished into its failure branch, where
                // shareFailed triggers the error toast.
                System.err.println(e.getMessage());
                shareFailed = true;
                curGalleryView.exportRunning = false;
            }
        }
        return null;
    }
    protected void onShareFinished(Void result) {
        // exportRunning still true means the loop ran to the end; false means it was stopped, so only
        // the save dialog is closed.
        if (curGalleryView.exportRunning) {
            if (curGalleryView.cancelSaveDialog != null)
                if (curGalleryView.cancelSaveDialog.isShowing()) curGalleryView.cancelSaveDialog.cancel();
            curGalleryView.exportRunning = false;
            if (curGalleryView.isBannerShown) {
                MainScreen.retries = 0;
                // EXTRA_STREAM is filled only here, once the worker has built the whole URI list.
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                curGalleryView.parentActivity.startActivity(Intent.createChooser(shareIntent,
                        curGalleryView.getContext().getString(R.string.iconSendTo)));
            }
        }
        else {
            if (curGalleryView.saveDialogHolder != null)
                if (curGalleryView.saveDialogHolder.isShowing()) curGalleryView.saveDialogHolder.cancel();
            if (shareFailed)
                curGalleryView.showToastText("Error. Failed to share!", Gravity.CENTER, Toast.LENGTH_LONG);
        }
        // The progress reset and dialog closing run on both the finished and the stopped path.
        if (curGalleryView.isBannerShown) {
            GalleryView.newDocDir = new File(GalleryView.newDocPath);

            curGalleryView.pendingCount = 0;
            GalleryView.pdfProgressBar.setProgress(curGalleryView.pendingCount);

            curGalleryView.isAdReady = true;
            DocumentListAdapter.editing = false;
            GalleryView.pdfGenerationDialog.cancel();
        }
    }
    protected void updateShareProgress(Integer... values) {
        super.onProgressUpdate(values);
        GalleryView.pdfProgressBar.setProgress(values[0]);
    }
    @Override
    protected Void doInBackground(Void... params) {
        return shareInBackground(params);
    }
    @Override
    protected void onPostExecute(Void v) {
        onShareFinished(v);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        curGalleryView.isBannerShown = true;
        if (curGalleryView.isBannerShown) {
            int iCount = GalleryView.pages.size();
            for (int i = 0; i < iCount; i++) {
                // Paths are rebuilt from each page's position, so index 7 points at 007.jpg and
                // th007.jpg whatever paths it held before.
                GalleryView.pages.get(i).setPath
                        (GalleryView.newDocPath + String.format("%03d.jpg", i));
                GalleryView.pages.get(i).setThumbPath
                        (GalleryView.newDocPath + String.format("th%03d.jpg", i));
            }
            GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex).setPath(GalleryView.newDocPath + String.format("th%03d.jpg", GalleryView.pageCount - 1));
            GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex).setDate(new Date(new File(GalleryView.newDocPath + String.format("th%03d.jpg", GalleryView.pageCount - 1)).lastModified()).toString());
            GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex).setName(GalleryView.newDocName);
            MainScreen.galleryView.isPremium = true;
            curGalleryView.showPdfProgressDialogWithTitle("JPG");
        } else {
            curGalleryView.showToastText("Error 3. Failed to rename!", Gravity.CENTER, Toast.LENGTH_LONG);
        }
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        updateShareProgress(values);
    }
}
