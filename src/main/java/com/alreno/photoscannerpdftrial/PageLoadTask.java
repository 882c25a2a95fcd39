/*
 * Opens a document from the list. onPreExecute shows the open dialog and sets cancelRequested. The
 * background step builds the page list, copies missing page images into the originals folder and
 * reports progress. onPostExecute then installs the pages in the grid and the pager.
 * cancelRequested works as a keep-going flag: the loop runs while it stays true and stops with
 * result 1 once it has been cleared. Results go into static GalleryView fields that the gallery
 * and pager read afterwards.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.alreno.photoscannerpdftrial.ForSlider.GalleryPagerAdapter;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.IOException;

class PageLoadTask extends AsyncTask<Integer, Integer, Integer> {
    final DocumentListAdapter owner;

    PageLoadTask(DocumentListAdapter documentListAdapter) {
        this.owner = documentListAdapter;
    }
    Integer loadPages(Integer... args) {
        int i;
        // args[0] is the position of the chosen document in the adapter's items.
        GalleryView.currentDocIndex = args[0];
        GalleryView.newDocName = this.owner.items.get(args[0]).getName();

        // The path ends with a slash, so page file names can be appended directly, e.g.
        // storageRoot/hidden/Doc1/ plus 000.jpg.
        GalleryView.newDocPath = GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + GalleryView.newDocName + "/";

        GalleryView.newDocDir = new File(GalleryView.newDocPath);

        if (!GalleryView.newDocDir.exists())
            GalleryView.newDocDir.mkdirs();

        // Each page is counted as two files, an image and a thumbnail, so a folder with 6 files
        // gives 3 pages and an odd count rounds down.
        GalleryView.pageCount = GalleryView.newDocDir.listFiles().length / 2;
        GalleryView.originalDocPath = GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + GalleryView.originalFolderName + "/" + GalleryView.newDocName + "/";
        GalleryView.originalDocDir = new File(GalleryView.originalDocPath);
        GalleryView.pages.clear();
        // The originals folder needs filling when it is missing or holds a different number of pages
        boolean updateOriginalData = false;
        // Example: 3 pages in the document against 2 files in the originals folder sets the flag,
        // while 3 against 3 leaves it false.
        if (!GalleryView.originalDocDir.exists() || (GalleryView.originalDocDir.exists() && (GalleryView.newDocDir.listFiles().length / 2 != GalleryView.originalDocDir.listFiles().length)))
            updateOriginalData = true;
        if (updateOriginalData && !GalleryView.originalDocDir.exists())
            GalleryView.originalDocDir.mkdirs();
        for (i = 0; i < GalleryView.pageCount; i++) {
            // Checked before each page, so a cleared flag stops the loop with 1 and leaves only
            // the pages added so far.
            if (!DocumentListAdapter.cancelRequested) {
                return Integer.valueOf(1);
            }
            // Page i gets image %03d.jpg and thumbnail th%03d.jpg, e.g. page 7 uses 007.jpg and
            // th007.jpg.
            GalleryView.pages.add(new PageItem(i, GalleryView.newDocPath + String.format("%03d.jpg", new Object[]{Integer.valueOf(i)}), GalleryView.newDocPath + String.format("th%03d.jpg", new Object[]{Integer.valueOf(i)})));
            // A page is copied only when the filter finds no file for its number in the originals
            // folder, so existing originals are kept.
            if (updateOriginalData && GalleryView.originalDocDir.list(new PageFileFilter(this, i)).length == 0) {
                File src = new File(GalleryView.newDocPath + String.format("%03d.jpg", new Object[]{Integer.valueOf(i)}));
                File dst = new File(GalleryView.originalDocPath + String.format("%03d.jpg", new Object[]{Integer.valueOf(i)}));
                try {
                    MainScreen.galleryView.parentActivity.copyFile(src, dst);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Drop a partly written copy so this page is copied again on the next open.
                    dst.delete();
                }
            }
            // Progress is the share of pages done, rounded down: index 1 of 3 gives (2*100)/3 =
            // 66. The loop only runs when pageCount is at least 1, so the division is never by
            // zero.
            this.owner.loadProgress = ((i + 1) * 100) / GalleryView.pageCount;
            publishProgress(new Integer[]{this.owner.loadProgress});
            // The thumbnail is loaded here on the background thread, after progress for this page
            // has been published.
            GalleryView.pages.get(i).loadThumbnail(GalleryView.thumbWidth, GalleryView.thumbHeight);
        }
        return Integer.valueOf(0);
    }

    void finishLoading(Integer result) {
        // A flag that is still set means the loop was not stopped. It is cleared here, and the
        // cancel dialog is closed if it is showing.
        if (DocumentListAdapter.cancelRequested) {
            DocumentListAdapter.cancelRequested = false;
            if (this.owner.cancelDialog != null && this.owner.cancelDialog.isShowing())
                this.owner.cancelDialog.cancel();
            // Result 0 means every page was listed. The pager gets a new adapter built on the new
            // page list, and the title shows the document name.
            if (result.intValue() == 0) {
                GalleryView.gridAdapter.notifyDataSetChanged();
                EditModeView.pagerAdapter = new GalleryPagerAdapter(MainScreen.fragmentManager);
                EditModeView.pager.setAdapter(EditModeView.pagerAdapter);
                EditModeView.pager.setOffscreenPageLimit(GalleryView.pageCount);
                ((TextView) MainScreen.galleryView.findViewById(R.id.topOfDocsView)).setText(GalleryView.newDocName);
                GalleryView.documentsListView.setVisibility(View.INVISIBLE);
                DocumentListAdapter.updateEmptyView();
                this.owner.loadProgress = 0;
                GalleryView.pdfProgressBar.setProgress(this.owner.loadProgress);
                GalleryView.pdfGenerationDialog.cancel();
                return;
            }
            result.intValue();
            return;
        }
        // Reached when the flag was cleared during the load: the document list is reset, the
        // partly built page list is emptied and the PDF dialog is closed.
        GalleryView.documentsListView.reset();
        GalleryView.pages.clear();
        if (GalleryView.pdfGenerationDialog != null && GalleryView.pdfGenerationDialog.isShowing())
            GalleryView.pdfGenerationDialog.cancel();
    }
    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
        GalleryView.pdfProgressBar.setProgress(values[0].intValue());
    }
    protected Integer doInBackground(Integer... strings) {
        return loadPages(strings);
    }
    /**
     * A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the progress dialog
     * is dismissed.
     */
    protected void onCancelled() {
        DocumentListAdapter.progressDialog.dismiss();
    }
    protected void onPostExecute(Integer result) {
        finishLoading(result);
    }
    protected void onPreExecute() {
        super.onPreExecute();
        this.owner.openDocument(R.string.progressDialogLoading);
        // Set after openDocument and before the background step starts, so the loop sees it as
        // true unless something clears it in the meantime.
        DocumentListAdapter.cancelRequested = true;
    }
    protected void onProgressUpdate(Integer... progress) {
        updateProgress(progress);
    }
}
