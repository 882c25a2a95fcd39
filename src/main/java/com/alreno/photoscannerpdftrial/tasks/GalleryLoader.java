/*
 * Holds the picked file paths and the import progress shared with PdfImportTask, and starts that
 * task. While the task runs, it redraws the page grid and the current document's entry from the
 * static gallery state.
 */
package com.alreno.photoscannerpdftrial.tasks;

import android.view.View;

import com.alreno.photoscannerpdftrial.DocumentItem;
import com.alreno.photoscannerpdftrial.GalleryAdapter;
import com.alreno.photoscannerpdftrial.GalleryView;
import com.alreno.photoscannerpdftrial.MainScreen;
import com.saomiaowang.dlg.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

public class GalleryLoader {
    int progress, currentIndex;
    /**
     * Raw list read by PdfImportTask, which casts each element to String and skips null entries.
     */
    ArrayList paths = new ArrayList();

    /**
     * Called on the UI thread from the task's progress update. The scroll is posted so it runs
     * after the new adapter is in place. The document's cover becomes the last page's thumbnail,
     * and its date is that file's modification time.
     */
    final void refreshGallery(){
        GalleryView.gridAdapter = new GalleryAdapter(Objects.requireNonNull(MainScreen.galleryView), MainScreen.galleryView.getContext(), R.layout.galleryitem, GalleryView.pages);
        MainScreen.galleryView.pageGrid.setAdapter(GalleryView.gridAdapter);
        MainScreen.galleryView.pageGrid.post(new GalleryScrollRunnable(this));

        if (GalleryView.helloScreenView.getVisibility() == View.VISIBLE) GalleryView.helloScreenView.setVisibility(View.INVISIBLE);

        ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setPageCount(GalleryView.pageCount);
        if (GalleryView.pageCount > 0) {
            ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setPath(GalleryView.newDocPath + String.format("th%03d.jpg", GalleryView.pageCount - 1));
            ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).loadScaledBitmap(GalleryView.cellWidth, GalleryView.cellHeight);
            ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setDate(new Date(new File(GalleryView.newDocPath + String.format("th%03d.jpg", GalleryView.pageCount - 1)).lastModified()).toString());
        }
        MainScreen.galleryView.isPremium = true;
        if (MainScreen.galleryView.pageGrid.getVisibility() == View.INVISIBLE) {
            MainScreen.galleryView.pageGrid.setVisibility(View.VISIBLE);
        }
    }

    public void setPaths(ArrayList paths) {
        this.paths = paths;
        new PdfImportTask(this).execute();
    }
}
