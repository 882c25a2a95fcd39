/*
 * Imports PDF files on a worker thread. Each page of each file in the owner's path list is
 * rendered to a full-size JPEG and a thumbnail in the new document folder, the JPEG is copied to
 * the original-document folder, and a PageItem is appended to the shared page list. onPreExecute
 * may show an ad and opens the progress dialog. Progress values drive updateProgress, which
 * refreshes the gallery through the owner. finishImport rebuilds the grid and editor pager, resets
 * the shared progress and closes dialogs.
 */
package com.alreno.photoscannerpdftrial.tasks;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.GalleryAdapter;
import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;
import com.alreno.photoscannerpdftrial.DocumentItem;
import com.alreno.photoscannerpdftrial.PageItem;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class PdfImportTask extends AsyncTask<Void, Integer, Void> {
    final GalleryLoader owner;
    // Set when a PDF could not be read or written; the import then ends with "Error 1".
    boolean failed;

    public PdfImportTask(GalleryLoader galleryLoader) {
        owner = galleryLoader;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The ad is shown when either flag is false, and a new one is loaded only after one was
        // shown.
        if (!MainScreen.adsAllowed || !MainScreen.isPaidVersion) {
            if (MainScreen.interstitialAd != null && MainScreen.interstitialAd.isLoaded()) {
                MainScreen.interstitialAd.show();
                MainScreen.galleryView.parentActivity.loadInterstitialAd();
            }
        }
        MainScreen.galleryView.showPdfProgressDialog(R.string.messagePDFimportTitle);
        // The title starts as 0/N, where N counts all paths, including null and non-PDF entries.
        GalleryView.pdfGenerationDialog.setTitle(new StringBuilder(MainScreen.galleryView.getContext().getResources().getString(R
                .string.messageTitlePDFsImport)).append("0/").append(owner.paths.size()).toString());
    }

    /**
     * Runs on the UI thread. Only 0, sent at the start of each path, and 100, sent after a PDF's
     * last page, retitle the dialog and refresh the grid; other values only move the bar. The
     * title uses the zero-based path index, so the second of three paths shows 1/3.
     */
    protected void updateProgress(Integer... aVoid) {
        super.onProgressUpdate(aVoid);
        GalleryView.pdfProgressBar.setProgress(aVoid[0]);
        if (aVoid[0] == 100 || aVoid[0] == 0) {
            //gallery refresh
            GalleryView.pdfGenerationDialog.setTitle(new StringBuilder(MainScreen.galleryView.getContext().getResources().getString(R
                    .string.messageTitlePDFsImport)).append(owner.currentIndex).append("/").
                    append(owner.paths.size()).toString());
            owner.refreshGallery();
        }
    }

    /**
     * Runs on the worker thread. Both loops check isImporting, so clearing it elsewhere stops the
     * import after the current page. Null paths and non-PDF paths are skipped. An exception for a
     * path sets failed and the next path is taken; pageCount is still updated afterwards.
     */
    protected Void importPdfs(Void... voids){
        MainScreen.galleryView.isImporting = true;
        int numPaths = owner.paths.size();
        for (int i = 0; i < numPaths && MainScreen.galleryView.isImporting; i++) {
            try {
                // The 100 ms pause runs once per path, before the path is checked.
                TimeUnit.MILLISECONDS.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            owner.currentIndex = i;
            publishProgress(0);
            if (owner.paths.get(i) == null) continue;
            boolean isPDF = ((String) owner.paths.get(i)).endsWith("pdf");
            if (isPDF) {
                // New pages are numbered after the existing ones, so no file is overwritten. With
                // 5 pages present, a 3-page PDF writes 005.jpg to 007.jpg and th005.jpg to
                // th007.jpg.
                int beforeLoadingSize = GalleryView.pages.size();
                FileOutputStream fOut = null;
                try {
                    org.lanreren.core.a.b pdf = new org.lanreren.pdfdroid.codec.a().a((String) owner.paths.get(i));
                    int count = pdf.a();
                    // From here fOut always holds an open stream. Each page closes it and reopens
                    // it on its own file, and the one left open is closed after the loop or in the
                    // catch.
                    fOut = new FileOutputStream(GalleryView.newDocPath + String.format("%03d.jpg", beforeLoadingSize));
                    org.lanreren.core.a.c firstPage = pdf.a(0);
                    int defaultWidth = firstPage.a();
                    int defaultHeight = firstPage.b();
                    // Computed from the first page and applied to every page, it scales width
                    // times height to about 8700867 pixels. A 612x792 first page gives about 4.237
                    // and renders at about 2592x3355.
                    float correction = (float) Math.sqrt(8700867.0 / ((double) defaultHeight * defaultWidth));

                    for (int i1 = beforeLoadingSize; i1 < count + beforeLoadingSize && MainScreen.galleryView.isImporting; i1++) {
                        org.lanreren.core.a.c page = pdf.a(i1 - beforeLoadingSize);
                        int pageWidth = page.a();
                        int pageHeight = page.b();
                        boolean done = false;
                        Bitmap bitmap = null;
                        // On OutOfMemoryError the scale drops by 0.5 and the render is retried, so
                        // the loop ends only when a render returns.
                        while (!done) {
                            try {
                                bitmap = page.a((int) (pageWidth * correction), (int) (pageHeight * correction), new RectF(100, 100, 100, 100));
                                done = true;
                            } catch (OutOfMemoryError e) {
                                if (bitmap != null) bitmap.recycle();
                                System.gc();
                                correction -= 0.5f;
                                Log.e("CORRECTION", Float.toString(correction));
                            }
                        }

                        if (bitmap != null) {
                            fOut.close();
                            fOut = new FileOutputStream(GalleryView.newDocPath + String.format("%03d.jpg", i1));
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                            fOut.flush();
                            // The thumbnail is 1.5 times thumbWidth wide whatever the page size,
                            // with the height scaled by the same factor. thumbWidth 200 and a
                            // 2592-pixel page give a 300-pixel-wide thumbnail.
                            float thumbCorrection = (float) GalleryView.thumbWidth / bitmap.getWidth() * 1.5f;
                            Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, (int) (thumbCorrection * bitmap.getWidth()), (int) (thumbCorrection * bitmap.getHeight()), false);
                            // A failed thumbnail write is only printed; the page is still copied
                            // and added.
                            try {//make thumbnail
                                FileOutputStream fOutPreview = new FileOutputStream(GalleryView.newDocPath + String.format("th%03d.jpg", i1));
                                thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, fOutPreview);
                                fOutPreview.flush();
                                fOutPreview.close();
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            String sourcePath = GalleryView.originalDocPath + String.format("%03d.jpg", i1);
                            File file = new File(GalleryView.newDocPath + String.format("%03d.jpg", i1));
                            File dest = new File(sourcePath);
                            File newDir = new File(GalleryView.originalDocPath);
                            if(!newDir.exists()) newDir.mkdirs();
                            // A failed copy to the original folder is only printed and does not
                            // keep the page out of the list.
                            try {
                                MainScreen.galleryView.parentActivity.copyFile(file, dest);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            GalleryView.pages.add(new PageItem(i1, GalleryView.newDocPath + String.format("%03d.jpg", i1), GalleryView.newDocPath + String.format("th%03d.jpg", i1)));
                            // The new item sits at index i1 only while each earlier page of this
                            // run was added, since numbering began at the list size.
                            GalleryView.pages.get(i1).loadThumbnail(GalleryView.thumbWidth, GalleryView.thumbHeight);
                            // Both bitmaps are recycled per page, so one page's pixels are held at
                            // a time.
                            bitmap.recycle();
                            thumbnail.recycle();
                            System.gc();
                        }
                        // Integer percentage of this PDF's pages done: a 3-page file reports 33,
                        // 66 and 100.
                        owner.progress = 100 * (i1 + 1 - beforeLoadingSize) / count;
                        publishProgress(owner.progress);
                    }
                    fOut.close();
                } catch (Exception e) {
                    MainScreen.closeQuietly(fOut);
                    failed = true;
                }
                GalleryView.pageCount = GalleryView.pages.size();
            }
        }
        return null;
    }

    /**
     * Runs on the UI thread after importPdfs returns, also when the run was stopped through
     * isImporting. It repeats the grid and cover refresh of GalleryLoader.refreshGallery, then
     * tells the editor pager about the new pages.
     */
    protected void finishImport(Void result) {
        super.onPostExecute(result);

        GalleryView.gridAdapter = new GalleryAdapter(Objects.requireNonNull(MainScreen.galleryView), MainScreen.galleryView.getContext(), R.layout.galleryitem, GalleryView.pages);
        MainScreen.galleryView.pageGrid.setAdapter(GalleryView.gridAdapter);
        MainScreen.galleryView.pageGrid.post(new PdfImportScrollRunnable(this));

        if(GalleryView.helloScreenView.getVisibility() == View.VISIBLE) GalleryView.helloScreenView.setVisibility(View.INVISIBLE);

        ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setPageCount(GalleryView.pageCount);
        if(GalleryView.pageCount>0){
            ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setPath(GalleryView.newDocPath+String.format("th%03d.jpg", GalleryView.pageCount-1));
            ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).loadScaledBitmap(GalleryView.cellWidth, GalleryView.cellHeight);
            ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setDate(new Date(new File(GalleryView.newDocPath+String.format("th%03d.jpg", GalleryView.pageCount-1)).lastModified()).toString());
        }
        EditModeView.pagerAdapter.notifyDataSetChanged();
        // The limit equals the page count, so the pager keeps every page alive off screen.
        EditModeView.pager.setOffscreenPageLimit(GalleryView.pageCount);
        MainScreen.galleryView.isPremium = true;
        MainScreen.galleryView.pageGrid.setVisibility(View.VISIBLE);

        //reset import progress
        owner.progress = 0;
        // progress goes to 0 and currentIndex to the path count, so the shared state reads as a
        // finished run.
        owner.currentIndex = owner.paths.size();
        GalleryView.pdfProgressBar.setProgress(owner.progress);
        GalleryView.pdfGenerationDialog.cancel();
        MainScreen.galleryView.isImporting = false;
        // Open confirm or rename dialogs are closed along with the progress dialog.
        if(MainScreen.galleryView.confirmDialog!=null&&MainScreen.galleryView.confirmDialog.isShowing())
            MainScreen.galleryView.confirmDialog.cancel();
        if(MainScreen.galleryView.renameDialogHolder!=null&&MainScreen.galleryView.renameDialogHolder.isShowing())
            MainScreen.galleryView.renameDialogHolder.cancel();
        // One toast covers any number of failed files.
        if (failed)
            MainScreen.galleryView.showToastText("Error 1", Gravity.CENTER, Toast.LENGTH_SHORT);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // The callbacks only delegate: importPdfs runs on the worker thread, updateProgress and
        // finishImport on the UI thread.
        return importPdfs(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        finishImport(aVoid);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
