/*
 * Imports JPEG files into the current document as new pages, off the UI thread. onPreExecute opens
 * a progress dialog. doInBackground decodes each path, writes it as a page and a thumbnail, copies
 * the page to originalDocPath, appends a PageItem and publishes a percentage. onProgressUpdate
 * moves the bar and refreshes the gallery through the controller. onPostExecute refreshes once
 * more, resets and closes the progress dialog, closes any open confirm or rename dialog, and
 * updates the edit pager. importRunning is shared with galleryView: it is set here at the start,
 * checked before each file and cleared at the end.
 */
package com.alreno.photoscannerpdftrial.tasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.alreno.photoscannerpdftrial.DocumentItem;
import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.GalleryAdapter;
import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;
import com.alreno.photoscannerpdftrial.PageItem;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Objects;

public class JpgImportTask extends AsyncTask<Void, Integer, Void> {
    final ImportController controller;
    // Set when a file could not be imported; the import then ends with "Error 1".
    boolean failed;

    public JpgImportTask(ImportController importController) {
        super();
        this.controller = importController;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        MainScreen.galleryView.showPdfProgressDialog(R.string.messageJPGimportTitle);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The same refresh as ImportController.refreshGallery, except that the grid is shown
        // unconditionally further down.
        GalleryView.gridAdapter = new GalleryAdapter(Objects.requireNonNull(MainScreen.galleryView), MainScreen.galleryView.getContext(), R.layout.galleryitem, GalleryView.pages);
        MainScreen.galleryView.pageGrid.setAdapter(GalleryView.gridAdapter);
        MainScreen.galleryView.pageGrid.post(new ScrollToLastImportRunnable(this));

        if (GalleryView.helloScreenView.getVisibility() == View.VISIBLE)
            GalleryView.helloScreenView.setVisibility(View.INVISIBLE);

        ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setPageCount(GalleryView.pageCount);
        if (GalleryView.pageCount > 0) {
            ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setPath(GalleryView.newDocPath + String.format("th%03d.jpg",GalleryView.pageCount - 1));
            ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).loadScaledBitmap(GalleryView.cellWidth, GalleryView.cellHeight);
            ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setDate(new Date(new File(GalleryView.newDocPath + String.format("th%03d.jpg", GalleryView.pageCount - 1)).lastModified()).toString());
        }
        MainScreen.galleryView.isPremium = true;
        MainScreen.galleryView.pageGrid.setVisibility(View.VISIBLE);
        // Progress goes back to 0 so the next import starts from an empty bar.
        this.controller.position = 0;
        GalleryView.pdfProgressBar.setProgress(this.controller.position);
        GalleryView.pdfGenerationDialog.cancel();
        MainScreen.galleryView.importRunning = false;

        if (MainScreen.galleryView.confirmDialog != null
                && MainScreen.galleryView.confirmDialog.isShowing())
            MainScreen.galleryView.confirmDialog.cancel();

        if (MainScreen.galleryView.renameDialogHolder != null
                && MainScreen.galleryView.renameDialogHolder.isShowing())
            MainScreen.galleryView.renameDialogHolder.cancel();

        EditModeView.pagerAdapter.notifyDataSetChanged();
        // With every page kept offscreen, the pager holds all pages of the document.
        EditModeView.pager.setOffscreenPageLimit(GalleryView.pageCount);
        if (failed)
            MainScreen.galleryView.showToastText("Error 1", Gravity.CENTER, Toast.LENGTH_SHORT);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        int position;
        // Clearing this flag elsewhere stops the import before the next file.
        MainScreen.galleryView.importRunning = true;
        int len = this.controller.paths.size();
        int j = 0;
        // The first update resets the bar and refreshes the gallery before any file is read.
        publishProgress(0);
        // New pages are numbered after the existing ones; k keeps the starting count and j indexes
        // paths. With 3 existing pages and 2 paths, i takes 3 and 4, giving 003.jpg and 004.jpg.
        int i = GalleryView.pages.size();
        int k = i;
        while (i < k + len && MainScreen.galleryView.importRunning) {
            // Null entries and paths not ending in "jpg" are skipped, and the match is
            // case-sensitive; i and j still advance.
            if(this.controller.paths.get(j)!=null)
                if(((String) this.controller.paths.get(j)).endsWith("jpg")) {
            FileOutputStream stream = null;
            try {

                File file = null;
                File file2 = null;
                String true_path = GalleryView.newDocPath + String.format("%03d.jpg", i);

                stream = new FileOutputStream(true_path);
                // These are reset for each file because the retry below may have raised
                // inSampleSize while decoding the previous one.
                EditModeView.decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                EditModeView.decodeOptions.inSampleSize = 1;
                Bitmap takenBitmap = null;
                // retry with a doubled sample size after running out of memory
                for (int k1 = 0; k1 < 4; k1++)
                    if (takenBitmap == null)
                        try {
                            // The attempts use sample sizes 1, 2, 4 and 8, each one halving width
                            // and height. Once a decode succeeds, the remaining passes skip it.
                            takenBitmap =
                                    BitmapFactory.decodeFile((String) this.controller.paths.get(j), EditModeView.decodeOptions);
                        } catch (OutOfMemoryError ex) {
                            EditModeView.decodeOptions.inSampleSize *= 2;
                        }

                // If decodeFile returns null, no page is added, but progress is still published.
                if (takenBitmap != null) {

                stream.close();
                stream = new FileOutputStream(GalleryView.newDocPath + String.format("%03d.jpg", i));
                takenBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.flush();
                // For example, thumbWidth 200 and a 1600x1200 image give a scale of 0.1875, so the
                // thumbnail is 300x225.
                float scale = (float) GalleryView.thumbWidth / (float) takenBitmap.getWidth() * 1.5f;
                Bitmap b = Bitmap.createScaledBitmap(takenBitmap, (int) (takenBitmap.getWidth() * scale), (int) (takenBitmap.getHeight() * scale), false);

                // A failed thumbnail write is only printed; the page is still added.
                try {
                    String th_true_path = GalleryView.newDocPath + String.format("th%03d.jpg", i);
                    FileOutputStream fos = new FileOutputStream(th_true_path);
                    b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A second copy of the page goes under originalDocPath with the same NNN.jpg name,
                // and the folder is created if it is missing. A failed copy is only printed.
                String originalPath = GalleryView.originalDocPath + String.format("%03d.jpg", i);

                file = new File(GalleryView.newDocPath + String.format("%03d.jpg", i));
                file2 = new File(originalPath);

                if (!new File(GalleryView.originalDocPath).exists())
                    new File(GalleryView.originalDocPath).mkdirs();

                try{
                    MainScreen.galleryView.parentActivity.copyFile(file, file2);
                }catch (IOException e){
                    e.printStackTrace();
                }

                // The page just added is the last item in the list.
                GalleryView.pages.add(new PageItem(i, GalleryView.newDocPath + String.format("%03d.jpg", i), GalleryView.newDocPath + String.format("th%03d.jpg", i)));
                // Loads the thumbnail of the item just appended.
                GalleryView.pages.get(GalleryView.pages.size() - 1).loadThumbnail(GalleryView.thumbWidth, GalleryView.thumbHeight);

                // Frees both bitmaps before the next file is decoded.
                takenBitmap.recycle();
                b.recycle();
                System.gc();
                }

                // Percentage of paths handled, with integer division: k=3, len=4, i=4 gives
                // (2*100)/4 = 50.
                position = ((i+1-k)*100)/len;
                this.controller.position = position;
                publishProgress(this.controller.position);
                stream.close();
                } catch (Exception e) {
                    // Any exception marks the import as failed and moves on to the next path.
                    failed = true;
                } finally {
                    MainScreen.closeQuietly(stream);
                }
                // pageCount follows pages after each jpg path, including failed ones.
                GalleryView.pageCount = GalleryView.pages.size();
            }
            i++;
            j++;
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Runs on the UI thread; each update rebuilds the grid adapter through the controller.
        GalleryView.pdfProgressBar.setProgress(values[0]);
        this.controller.refreshGallery();
    }
}
