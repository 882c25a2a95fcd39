/*
 * Handles a tap on a document row. In the root view it starts a PageLoadTask for the row's
 * position; otherwise it toggles the row's selection, setting the item's modified flag and the
 * checkbox together.
 */
package com.alreno.photoscannerpdftrial;

import android.view.View;

// Called when the user clicks a document
class ItemClickListener implements View.OnClickListener {
    final DocumentListAdapter adapter;
    private final int position;
    private final ItemHolder holder;

    ItemClickListener(DocumentListAdapter listAdapter, int i, ItemHolder itemHolder) {
        adapter = listAdapter;
        position = i;
        holder = itemHolder;
    }

    public void onClick(View v) {


        if(DocumentsListView.isRootView) {
            new PageLoadTask(adapter).execute(position);
        }
        else {
            final DocumentItem item = (DocumentItem)holder.checkBox.getTag();
            if(!holder.checkBox.isChecked()) {
                item.setModified(true);
                // setChecked also fires the row's ItemCheckChangeListener, which writes the same
                // flag again and updates the add and delete buttons.
                holder.checkBox.setChecked(true);
            }
            else {
                item.setModified(false);
                holder.checkBox.setChecked(false);
            }
        }

    }
}
