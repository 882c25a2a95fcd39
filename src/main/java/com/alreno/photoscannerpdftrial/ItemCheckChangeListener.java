/*
 * Keeps a document's modified flag in step with its row checkbox, reading the item from the
 * checkbox tag that getView sets. Outside the root view it then scans the gallery adapter's items:
 * if any is marked it shows the add button, otherwise it hides the delete button.
 */
package com.alreno.photoscannerpdftrial;

import android.widget.CompoundButton;

// Called when user makes a selection
class ItemCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final DocumentListAdapter adapter;
    private final ItemHolder holder;

    ItemCheckChangeListener(DocumentListAdapter listAdapter, ItemHolder itemHolder) {
        adapter = listAdapter;
        holder = itemHolder;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((DocumentItem)holder.checkBox.getTag()).setModified(buttonView.isChecked());

        if (!DocumentsListView.isRootView) {

            boolean found = false;
            // The loop stops at the first marked item, and getItem(h) is read with items.size() as
            // the bound.
            for(int h = 0; h < GalleryView.galleryListAdapter.items.size() && !found; h++)
            {
                found = found || (GalleryView.galleryListAdapter.getItem(h)).isModified();
            }

            if(found) {
                DocumentsListView.showAddButton();
            }
            else{
                DocumentsListView.hideDeleteButton();
            }
        }
    }
}
