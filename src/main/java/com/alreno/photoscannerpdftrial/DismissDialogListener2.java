/*
 * Handles the No button of the same cancel-load dialog; onClick is empty, so the click only closes
 * the dialog and changes no flag.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
    final DocumentListAdapter adapter;

    DismissDialogListener2(DocumentListAdapter listAdapter) {
        adapter = listAdapter;
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}
