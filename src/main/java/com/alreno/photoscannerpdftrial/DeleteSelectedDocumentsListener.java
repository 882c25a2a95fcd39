/*
 * Deletes each document whose entry in the shared gallery list is flagged modified, as a dialog
 * button handler. It gathers the flagged indices first, then handles them from highest to lowest.
 * For each one it deletes the document's folder and its originals folder under the hidden folder
 * and adjusts the shared current index. The document open for new pages is emptied in place rather
 * than removed. Finally the list returns to its root state and is redrawn.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DeleteSelectedDocumentsListener implements DialogInterface.OnClickListener {

    final DocumentsTouchListener2 listener;

    DeleteSelectedDocumentsListener(DocumentsTouchListener2 documentsTouchListener) {
        listener = documentsTouchListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            List<Integer> checkedIndices = new ArrayList<>();
            if (GalleryView.galleryListAdapter.items.size() > 0) {
                for (int i = 0; i < GalleryView.galleryListAdapter.items.size(); i++) {
                    if (((DocumentItem) GalleryView.galleryListAdapter.items.get(i)).isModified()) {
                        checkedIndices.add(i);
                    }
                }
            }
            if (checkedIndices.size() > 0) {
                // Descending order keeps lower indices valid: with flagged 1 and 3, removing 3
                // first leaves item 1 at index 1, while ascending order would shift the old index
                // 3 to 2.
                Collections.sort(checkedIndices, Collections.reverseOrder());
                for (int j : checkedIndices) {
                    String dirPath = GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + ((DocumentItem) GalleryView.galleryListAdapter.items.get(j)).getName();
                    String checkForNewDocPath = GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + ((DocumentItem) GalleryView.galleryListAdapter.items.get(j)).getName() + "/";
                    // Only the trailing-slash form is compared with newDocPath; on a match the
                    // grid, page list and page count are emptied and the current item's path
                    // reset, and the item stays in the list.
                    if (checkForNewDocPath.contentEquals(GalleryView.newDocPath)) {
                        GalleryView.gridAdapter.clear();
                        GalleryView.gridAdapter.notifyDataSetChanged();
                        GalleryView.pages.clear();
                        GalleryView.pageCount = 0;
                        ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setPath(null);
                        ((DocumentItem) GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex)).setPageCount(0);
                    }
                    // Keeps currentDocIndex on the same item once a lower entry is handled, e.g.
                    // handling index 1 while 3 is current makes it 2.
                    if (j < GalleryView.currentDocIndex) {
                        GalleryView.currentDocIndex--;
                    }


                    listener.documentsList.deleteRecursive(new File(dirPath));//delete folder for this document
                    listener.documentsList.deleteRecursive(new File(GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + GalleryView.originalFolderName + "/" + ((DocumentItem) GalleryView.galleryListAdapter.items.get(j)).getName() + "/"));//delete folder with this document's original files
                    if(!checkForNewDocPath.contentEquals(GalleryView.newDocPath)){  //avoid remove item, which we're working with
                        GalleryView.galleryListAdapter.items.remove(j);
                    }
                }
            }
            DocumentsListView.showButtons();
            DocumentsListView.isRootView = true;
            // refresh list items
            GalleryView.galleryListAdapter.notifyDataSetChanged();
        } catch (NumberFormatException e) {
            System.out.println("Could not parse " + e);
        }
    }
}
