/*
 * Runs when the delete dialog is confirmed. It deletes the page's image, its thumbnail and its
 * original, removes the page from the adapter list, and renames every later page down one slot so
 * that each %03d name matches its list position again. It then refreshes the grid, stores the new
 * page count, and shows the hello screen when no pages are left. Last, it updates the current
 * document's page count and its cover thumbnail.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;
import android.view.View;

import java.io.File;

class PageDeleteListener implements DialogInterface.OnClickListener {
    private final PageItem item;
    private final int position;
    final DeletePageClickListener owner;

    PageDeleteListener(DeletePageClickListener owner, PageItem item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick (DialogInterface dialog, int id) {
        try {
            new File(item.getPath()).delete();
            new File(item.getThumbPath()).delete();

            // The original copy is found by position under originalDocPath, not through the item's
            // own paths.
            new File(GalleryView.originalDocPath+String.format("%03d.jpg", position)).delete();

            // The item is removed before the loop, so index i now holds the page that was at i+1.
            // Deleting page 2 of 5, for example, renames 003.jpg to 002.jpg and 004.jpg to
            // 003.jpg, with the th files following the same pattern.
            owner.adapter.items.remove(position);

            // renumber the pages that followed the deleted one
            for (int i = position; i < owner.adapter.items.size(); i++) {
                File f = new File(owner.adapter.items.get(i).getPath());
                File f1 = new File(GalleryView.newDocPath+String.format("%03d.jpg", i));
                owner.adapter.items.get(i).setPath(GalleryView.newDocPath+String.format("%03d.jpg", i));
                f.renameTo(f1);

                File f2 = new File(owner.adapter.items.get(i).getThumbPath());
                File f3 = new File(GalleryView.newDocPath+String.format("th%03d.jpg", i));
                owner.adapter.items.get(i).setThumbPath(GalleryView.newDocPath+String.format("th%03d.jpg", i));
                f2.renameTo(f3);
                owner.adapter.items.get(i).setNumber(i);
            }
            // Originals shift i+1 to i in ascending order, so each target name was freed by the
            // deletion or by the rename before it.
            for (int i = position; i < owner.adapter.items.size(); i++) {
                File f = new File(GalleryView.originalDocPath+String.format("%03d.jpg", i + 1));
                File f1 = new File(GalleryView.originalDocPath+String.format("%03d.jpg", i));
                f.renameTo(f1);

            }

            GalleryView.gridAdapter.notifyDataSetChanged();


            // The count is taken after the removal, so it is 0 once the last page is gone.
            GalleryView.pageCount = owner.adapter.items.size();

            MainScreen.fragmentManager.beginTransaction().commit();
            if (GalleryView.pageCount == 0) {
                GalleryView.helloScreenView.setVisibility(View.VISIBLE);
            }

            ((DocumentItem) GalleryView.galleryListAdapter.getItem(GalleryView.currentDocIndex)).setPageCount(GalleryView.pageCount);
            // The cover becomes the last page's thumbnail; with 3 pages left that is th002.jpg.
            // With no pages the cover path is null.
            if (GalleryView.pageCount > 0) {
                ((DocumentItem) GalleryView.galleryListAdapter.getItem(GalleryView.currentDocIndex)).setPath(GalleryView.newDocPath + String.format("th%03d.jpg", GalleryView.pageCount - 1));
            } else {
                ((DocumentItem) GalleryView.galleryListAdapter.getItem(GalleryView.currentDocIndex)).setPath(null);
            }

            owner.adapter.galleryView.isPremium = true;
        }
        catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }
    }
}
