/*
 * Runs OCR one page at a time with Tesseract and appends each page's text to
 * GalleryView.ocrWriter. Each task handles one page index: doInBackground decodes that page,
 * recognizes it and writes the text, then onPostExecute starts a new task for the next index. When
 * pageIndex reaches pageCount - 1 it instead closes the writer and offers GalleryView.ocrFile
 * through a share chooser. Only index 0 renames the document's page and thumbnail paths and
 * updates its list entry. State is shared through static GalleryView fields and the gallery's
 * ocrRunning, tessApi and recognizedText fields.
 */
package com.alreno.photoscannerpdftrial;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.googlecode.tesseract.android.TessBaseAPI;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.IOException;
import java.util.Date;

// AsyncTask for Recognition
class OcrTask2 extends AsyncTask<Integer, Integer, Void> {
    final GalleryView gallery;

    /**
     * Set on the background thread and read in onPageRecognized to decide whether another page
     * follows.
     */
    private int pageIndex = 0;
    private Bitmap pageBitmap;

    OcrTask2(GalleryView galleryView) {
        gallery = galleryView;
    }

    protected Void recognizePage(Integer... params) {

        // Only params[0] is read, as the zero-based page index.
        pageIndex = params[0];

        // Runs once per chain, on the first page and before any decode, so the decode below
        // already uses the renamed paths.
        if (pageIndex == 0) {

            gallery.isBannerShown = true;

            // After the pages are renamed, the current document entry gets the last page's
            // thumbnail as its path, that file's modification time as its date (0 if the file is
            // missing) and newDocName as its name.
            if (gallery.isBannerShown) {
                // rename the pages and thumbnails of the document
                int size = GalleryView.pages.size();
                for (int k = 0; k < size; k++) {
                    // Page k is renamed to newDocPath followed by a three-digit number, so k 7
                    // gives 007.jpg and th007.jpg; from 1000 on the number has four digits.
                    GalleryView.pages.get(k).setPath(GalleryView.newDocPath + String.format("%03d.jpg", k));
                    GalleryView.pages.get(k).setThumbPath(GalleryView.newDocPath + String.format("th%03d.jpg", k));
                }

                ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setPath(
                        GalleryView.newDocPath + String.format("th%03d.jpg", (GalleryView.pageCount - 1)));
                ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setDate(new Date(new File(GalleryView.newDocPath + String.format("th%03d.jpg", GalleryView.pageCount - 1)).lastModified()).toString());
                ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setName(GalleryView.newDocName);
                //-----------------------------------------------------------------------------------------------------

                MainScreen.galleryView.isPremium = true;
            }
        }

        //OCR
        // initialize tess api
        GalleryView.bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decodes at full resolution in ARGB_8888. The options object is the shared static
        // GalleryView.bitmapOptions, so these settings stay in place for anyone else who uses it.
        GalleryView.bitmapOptions.inSampleSize = 1;

        pageBitmap = BitmapFactory.decodeFile(GalleryView.pages.get(pageIndex).getPath(), GalleryView.bitmapOptions);
        // A new engine is created for each page, initialized with the tessdata folder under
        // storageRoot/hiddenFolderName and with MainScreen.ocrLanguageCode, and ended right after
        // recognition.
        gallery.tessApi = new TessBaseAPI();
        gallery.tessApi.init(GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/tessdata/tesseract-ocr/", MainScreen.ocrLanguageCode);
        gallery.tessApi.setImage(pageBitmap);

        TessBaseAPI.progressBar = GalleryView.pdfProgressBar;
        gallery.recognizedText = gallery.tessApi.getUTF8TextProgress();
        // A null result is logged and written as empty text for this page.
        if (gallery.recognizedText == null) {
            Log.e("Text Recogn NULL", "Text Recogn NULL");
        }
        gallery.tessApi.end();
        // Each page is written as PAGE n, a blank line, the text and another blank line, with n
        // counted from one (index 0 writes PAGE 1). Flushing after each page keeps finished pages
        // in the file if a later page fails. With no writer the text is recognized but not saved.
        if (GalleryView.ocrWriter != null) {
            try {
                GalleryView.ocrWriter.append("PAGE "+Integer.toString(pageIndex+1));
                GalleryView.ocrWriter.append("\n\n");
                GalleryView.ocrWriter.append(gallery.recognizedText != null ? gallery.recognizedText : "");
                GalleryView.ocrWriter.append("\n\n");
                GalleryView.ocrWriter.flush();
            } catch (IOException e) {
                e.printStackTrace();
                // cancel(false) makes AsyncTask call onCancelled instead of onPostExecute, so no
                // further page is started.
                cancel(false);
            }
        }

        Log.e("RECOGN", "END OF doInBackground");

        return null;
    }

    /**
     * With pageCount 3, indexes 0 and 1 set the dialog title for the next page (OCR Page 2/3, then
     * 3/3) and start a new task, and index 2 finishes. The test uses pageCount, not pages.size().
     */
    protected void onPageRecognized(Void unused) {

        if(pageIndex < GalleryView.pageCount - 1)
        {
            GalleryView.pdfGenerationDialog.setTitle("OCR Page "+Integer.toString(pageIndex+2)+"/"+Integer.toString(GalleryView.pageCount));
            // A new OcrTask2 is needed for each page because an AsyncTask instance can be executed
            // only once; the newest one is kept in gallery.ocrTask.
            gallery.ocrTask = new OcrTask2(gallery);
            gallery.ocrTask.execute(pageIndex+1);
        }
        else{

            try {
                // ocrRunning is cleared before close(), which may throw; an IOException skips the
                // share and the rest of this block and shows Error OCR 3.
                gallery.ocrRunning = false;
                if (GalleryView.ocrWriter != null) GalleryView.ocrWriter.close();

                // share the recognized .txt
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");

                if (GalleryView.ocrFile != null) {
                    Uri uri = Uri.fromFile(GalleryView.ocrFile);

                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"user@mail.example"});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "New Text");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);

                    MainScreen.retries = 0;

                    gallery.parentActivity.startActivity(Intent.createChooser(intent, gallery.getContext().getString(R.string.menuShareOCR)));

                } else {
                    gallery.showToastText("Error OCR 3", Gravity.CENTER, Toast.LENGTH_SHORT);
                }

                if (MainScreen.editModeView.cancelOcrDialog != null && MainScreen.editModeView.cancelOcrDialog.isShowing()) {
                    MainScreen.editModeView.cancelOcrDialog.cancel();
                }

                MainScreen.editModeView.showToast(gallery.getResources().getString(R.string.OCRCompletedMessage));
            }catch (IOException e){
                e.printStackTrace();
                gallery.showToastText("Error OCR 3", Gravity.CENTER, Toast.LENGTH_SHORT);
            }

            // Reached after both the success path and the IOException path, so the progress dialog
            // closes either way.
            GalleryView.pdfGenerationDialog.cancel();
        }
    }

    @Override
    protected void onCancelled(){
        // A page text that could not be written ends the chain here; a user's cancel has already
        // closed the progress dialog.
        if (GalleryView.pdfGenerationDialog.isShowing()) {
            GalleryView.pdfGenerationDialog.cancel();
            gallery.ocrRunning = false;
            gallery.showToastText("Error OCR 3", Gravity.CENTER, Toast.LENGTH_SHORT);
        }
        // Also closes the edit screen's save dialog and the loading dialog if either is open,
        // since onPageRecognized will not run for this chain.
        if (MainScreen.editModeView.pdfSaveDialog != null && MainScreen.editModeView.pdfSaveDialog.isShowing()) {
            MainScreen.editModeView.pdfSaveDialog.cancel();
        }

        if(EditModeView.loadingDialog != null && EditModeView.loadingDialog.isShowing()){
            EditModeView.loadingDialog.dismiss();
        }

        // The progress bar is hidden on every cancellation, whether or not the dialog was still
        // showing.
        GalleryView.pdfProgressBar.setVisibility(View.GONE);
    }

    /**
     * doInBackground and onPostExecute only delegate to recognizePage and onPageRecognized.
     */
    @Override
    protected Void doInBackground(Integer... params) {
        return recognizePage(params);
    }
    @Override
    protected void onPostExecute(Void unused) {
        onPageRecognized(unused);
    }

    /**
     * Runs before every page of the chain, so the progress bar restarts at 0 and ocrRunning is set
     * again for each page. It is cleared only after the last page, or in onCancelled while the
     * dialog still shows.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        GalleryView.pdfProgressBar.setProgress(0);

        gallery.ocrRunning = true;

    }
}
