/*
 * Click handler whose onClick does nothing; it just holds the documents list view passed in.
 */
package com.alreno.photoscannerpdftrial;

import android.view.View;

class DocumentsListNoopClickListener implements View.OnClickListener {
    final DocumentsListView view;

    DocumentsListNoopClickListener(DocumentsListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
    }
}
