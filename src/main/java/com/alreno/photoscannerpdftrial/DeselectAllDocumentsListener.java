/*
 * Clears the modified flag on every item in the shared gallery list, the flag the delete handler
 * uses to pick documents, then returns the list to its root state and redraws it.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class DeselectAllDocumentsListener implements DialogInterface.OnClickListener {

    final DocumentsTouchListener2 listener;

    DeselectAllDocumentsListener(DocumentsTouchListener2 documentsTouchListener) {
        listener = documentsTouchListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        for (int i = 0; i < GalleryView.galleryListAdapter.items.size(); i++) {
            ((DocumentItem) GalleryView.galleryListAdapter.getItem(i)).setModified(false);
        }
        DocumentsListView.showButtons();
        DocumentsListView.isRootView = true;
        // refresh list items
        GalleryView.galleryListAdapter.notifyDataSetChanged();
    }
}
