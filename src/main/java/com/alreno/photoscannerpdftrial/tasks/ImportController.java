/*
 * Holds the paths to import and a progress percentage, both shared with JpgImportTask. loadPaths
 * stores the list and starts the task. refreshGallery runs on every progress update of that task:
 * it rebuilds the gallery grid from GalleryView.pages and scrolls to the last page. It also
 * updates the current document entry's page count, cover thumbnail and date, and makes the grid
 * visible.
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

public class ImportController {
    /**
     * Raw list; JpgImportTask casts each non-null entry to String.
     */
    ArrayList paths = new ArrayList();
    int position;

    public void loadPaths(ArrayList arrayList) {
        this.paths = arrayList;
        new JpgImportTask(this).execute(new Void[0]);
    }

    final void refreshGallery() {
        GalleryView.gridAdapter = new GalleryAdapter(Objects.requireNonNull(MainScreen.galleryView), MainScreen.galleryView.getContext(), R.layout.galleryitem, GalleryView.pages);
        MainScreen.galleryView.pageGrid.setAdapter(GalleryView.gridAdapter);
        // Posted so the selection runs after the grid has taken the new adapter.
        MainScreen.galleryView.pageGrid.post(new ScrollToLastRunnable(this));

        if (GalleryView.helloScreenView.getVisibility() == View.VISIBLE)
            GalleryView.helloScreenView.setVisibility(View.INVISIBLE);

        ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setPageCount(GalleryView.pageCount);
        // The cover is the last page's thumbnail: a pageCount of 5 gives th004.jpg, and the date
        // comes from that file's lastModified time. With no pages the cover is left unchanged.
        if (GalleryView.pageCount > 0) {
            ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setPath(GalleryView.newDocPath + String.format("th%03d.jpg",GalleryView.pageCount - 1));
            ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).loadScaledBitmap(GalleryView.cellWidth, GalleryView.cellHeight);
            ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setDate(new Date(new File(GalleryView.newDocPath + String.format("th%03d.jpg", GalleryView.pageCount - 1)).lastModified()).toString());
        }
        MainScreen.galleryView.isPremium = true;
        if (MainScreen.galleryView.pageGrid.getVisibility() == View.INVISIBLE)
            MainScreen.galleryView.pageGrid.setVisibility(View.VISIBLE);
    }
}
