/*
 * Click handler that ignores every click; it only keeps the documents list view it was built with.
 */
package com.alreno.photoscannerpdftrial;

import android.view.View;

class DocumentsListEmptyClickListener implements View.OnClickListener {
    final DocumentsListView view;

    DocumentsListEmptyClickListener(DocumentsListView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
    }
}
