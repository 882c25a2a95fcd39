/*
 * Holds the edit view, but its click handler is empty, so pressing the button just lets the dialog
 * close.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class CloseDialogClickListener implements DialogInterface.OnClickListener {

    final EditModeView editView;

    CloseDialogClickListener(EditModeView editModeView) {
        this.editView = editModeView;
    }

    public void onClick(DialogInterface dialog, int which) { }
}
