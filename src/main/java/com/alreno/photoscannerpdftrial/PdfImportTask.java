/*
 * Imports the pages of a PDF, named by the first task parameter, into the current document,
 * appending them after the pages already in GalleryView.pages. For each page importPdf renders a
 * bitmap, writes it as NNN.jpg and a thumbnail as thNNN.jpg under newDocPath, may copy the full
 * image to originalDocPath, adds a PageItem and publishes percent progress. onPreExecute may show
 * an interstitial ad and opens the progress dialog; onImportFinished rebuilds the grid adapter,
 * updates the document's list entry and closes the dialogs.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.lanreren.pdfdroid.codec.a;

public class PdfImportTask extends AsyncTask<String, Integer, Void> {
    final GalleryView curGalleryView;
    // Set when the PDF could not be read or written; the import then ends with "Error 1".
    boolean failed;
    public PdfImportTask(GalleryView galleryView) {
        curGalleryView = galleryView;
    }
    protected Void importPdf(String... params) {
        // New pages are numbered from the current page count, so importing 3 pages into a document
        // of 5 writes files 005 to 007.
        int imageNumber = GalleryView.pages.size();
        int pagesInDoc;
        FileOutputStream out = null;
        try {
            a mCodec = new a();
            org.lanreren.core.a.b vuDoc = mCodec.a(params[0]);
            pagesInDoc = vuDoc.a();

            // Opening a stream here gives the loop's out.close() a stream to close; the loop
            // reopens the file for each page before writing.
            out = new FileOutputStream(GalleryView.newDocPath
            +String.format("%03d.jpg", imageNumber));
            org.lanreren.core.a.c vuPage = vuDoc.a(0);
            int imgwidth = vuPage.a();
            int imgheight = vuPage.b();
            curGalleryView.importZoom = 4F;
            // The division is done in floating point before sqrt. A 1000 x 1000 page gives
            // 8700867 / 1000000 = 8.7 and a zoom of about 2.95.
            curGalleryView.importZoom = (float)Math.sqrt(8700867.0 / ((double) imgheight * imgwidth));
            Log.e("ESTIMATED", Float.toString(curGalleryView.importZoom));
            curGalleryView.isImporting = true;

            // isImporting is checked before every page, so clearing it elsewhere stops the import
            // between pages; pages already written stay.
            for (int i = imageNumber; (i < pagesInDoc + imageNumber) && curGalleryView.isImporting; i++) {
                // The page index inside the PDF is i - imageNumber, while i itself is the gallery
                // index used in the file names.
                vuPage = vuDoc.a(i - imageNumber);
                imgwidth = vuPage.a();
                imgheight = vuPage.b();
                final RectF r = new RectF(100, 100, 100, 100);
                Bitmap currentPageBitmap = null;
                boolean flag = false;
                // Retry rendering the page after freeing memory
                while(!flag) {
                    try { currentPageBitmap = vuPage.a(imgwidth, imgheight, r);
                        flag = true;
                    } catch (OutOfMemoryError e) {
                        if (currentPageBitmap != null) {
                            currentPageBitmap.recycle();
                        }
                        System.gc();

                        // Each OutOfMemoryError halves both sizes by integer division and retries,
                        // e.g. 2480 x 3508 becomes 1240 x 1754; the loop runs until a render
                        // succeeds.
                        imgwidth /= 2;
                        imgheight /= 2;
                        curGalleryView.importZoom -= 0.5f;
                        Log.e("CORRECTION", Float.toString(curGalleryView.importZoom));
                    }
                }
                // A null bitmap skips writing and listing this page, but progress below still
                // advances for it.
                if(currentPageBitmap != null) {
                    out.close();
                    out = new FileOutputStream(GalleryView.newDocPath + String.format("%03d.jpg", i));
                    currentPageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    // The thumbnail is 1.5 times thumbWidth wide whatever the page size, e.g.
                    // thumbWidth 200 gives a 300-pixel-wide thumbnail with its height scaled by
                    // the same factor.
                    float thscale = (float) GalleryView.thumbWidth / currentPageBitmap.getWidth() * 1.5f;
                    Bitmap thumb = Bitmap.createScaledBitmap(currentPageBitmap, (int) (currentPageBitmap.getWidth() * thscale), (int) (currentPageBitmap.getHeight() * thscale), false);

                    FileOutputStream outTh;
                    // A failed thumbnail write is only logged; the page is still added to the
                    // list.
                    try {
                        String tPath = GalleryView.newDocPath + String.format("th%03d.jpg", i);
                        outTh = new FileOutputStream(tPath);
                        thumb.compress(Bitmap.CompressFormat.JPEG, 100, outTh);
                        outTh.flush();
                        outTh.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    String oPath = GalleryView.originalDocPath + String.format("%03d.jpg", i);
                    // The full image is copied to originalDocPath only while isDialogShown is
                    // false; a copy failure is logged and the import goes on.
                    if(!GalleryView.isDialogShown) {
                        File oFile = new File(GalleryView.newDocPath + String.format("%03d.jpg", i));
                        File originalFile = new File(oPath);
                        try {
                            curGalleryView.parentActivity.copyFile(oFile, originalFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    PageItem curPage = new PageItem(i, GalleryView.newDocPath + String.format("%03d.jpg", i),
                            GalleryView.newDocPath + String.format("th%03d.jpg", i));
                    GalleryView.pages.add(curPage);
                    // Index i finds the item just added only while every earlier page in this run
                    // was added, since numbering began at pages.size().
                    GalleryView.pages.get(i).loadThumbnail(GalleryView.thumbWidth,GalleryView.thumbHeight);
                    currentPageBitmap.recycle();
                    thumb.recycle();
                    System.gc();
                }
                // Progress is a whole percent of the pages done, e.g. after the 2nd of 3 pages (i
                // + 1 - imageNumber = 2) it is 2 * 100 / 3 = 66.
                curGalleryView.pendingCount = (i + 1 - imageNumber) * 100 / (pagesInDoc);
                publishProgress(curGalleryView.pendingCount);
            }
            out.close();
        } catch (Exception e) {
            // Any exception closes out quietly and sets failed; pages added before it stay in the
            // list, and pageCount below still counts them.
            MainScreen.closeQuietly(out);
            failed = true;
        }
        GalleryView.pageCount = GalleryView.pages.size();
        return null;
    }
    /**
     * Runs on the UI thread after the import; clearing isImporting here marks the import as no longer
     * running.
     */
    protected void onImportFinished(Void result) {
        super.onPostExecute(result);
        curGalleryView.isImporting = false;
        if (curGalleryView.confirmDialog != null)
            if (curGalleryView.confirmDialog.isShowing()) curGalleryView.confirmDialog.cancel();
        GalleryView.gridAdapter = new GalleryAdapter(curGalleryView, curGalleryView.getContext(), R.layout.galleryitem, GalleryView.pages);
        curGalleryView.pageGrid.setAdapter(GalleryView.gridAdapter);
        // Posting defers selecting the last page until the grid has handled the work queued by
        // setAdapter.
        MainScreen.galleryView.pageGrid.post(new SelectLastItemRunnable(this));

        if(GalleryView.helloScreenView.getVisibility() == View.VISIBLE) GalleryView.helloScreenView.setVisibility(View.INVISIBLE);
        GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex).setPageCount(GalleryView.pageCount);
        // With no pages the document entry keeps its old thumbnail path and date; otherwise both
        // come from the last page's thumbnail file.
        if(GalleryView.pageCount>0) {
            GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex).setPath
                    (GalleryView.newDocPath + String.format("th%03d.jpg", GalleryView.pageCount - 1));
            GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex).loadScaledBitmap(GalleryView.cellWidth,GalleryView.cellHeight);
            GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex).setDate(new Date(new File(GalleryView.newDocPath + String.format("th%03d.jpg", GalleryView.pageCount-1)).lastModified()).toString());
        }
        MainScreen.galleryView.isPremium = true;
        curGalleryView.pageGrid.setVisibility(View.VISIBLE);
        curGalleryView.pendingCount = 0;
        GalleryView.pdfProgressBar.setProgress(curGalleryView.pendingCount);
        GalleryView.pdfGenerationDialog.cancel();
        if (curGalleryView.renameDialogHolder != null)
            if (curGalleryView.renameDialogHolder.isShowing()) curGalleryView.renameDialogHolder.cancel();
        if (failed)
            curGalleryView.showToastText("Error 1", Gravity.CENTER, Toast.LENGTH_SHORT);
    }
    protected void updateImportProgress(Integer... values) {
        super.onProgressUpdate(values);
        // values[0] is the percentage computed in importPdf, from 0 up to 100.
        GalleryView.pdfProgressBar.setProgress(values[0]);
    }
    @Override
    protected Void doInBackground(String... params) {
        return importPdf(params);
    }
    @Override
    protected void onPostExecute(Void v) {
        onImportFinished(v);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The interstitial is shown unless both adsAllowed and isPaidVersion are set, and only
        // once it has loaded; a new one is requested right after showing.
        if (!(MainScreen.adsAllowed && MainScreen.isPaidVersion))
            if (MainScreen.interstitialAd != null) {
                if (MainScreen.interstitialAd.isLoaded()) {
                    MainScreen.interstitialAd.show();
                    curGalleryView.parentActivity.loadInterstitialAd();
                }
        }
        curGalleryView.showPdfProgressDialog(R.string.messagePDFimportTitle);
    }
    @Override
    protected void onProgressUpdate(Integer... values) {
        updateImportProgress(values);
    }
}
