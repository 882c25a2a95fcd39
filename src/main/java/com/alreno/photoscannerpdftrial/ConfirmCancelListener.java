/*
 * Handles the Yes button of the cancel-load dialog built by DocumentListAdapter.confirmCancelLoad;
 * a click resets the static DocumentListAdapter.cancelRequested flag to false.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class ConfirmCancelListener implements DialogInterface.OnClickListener {
    final DocumentListAdapter adapter;

    ConfirmCancelListener(DocumentListAdapter listAdapter) {
        adapter = listAdapter;
    }

    public void onClick(DialogInterface dialog, int which) {

        DocumentListAdapter.cancelRequested = false;

    }
}
