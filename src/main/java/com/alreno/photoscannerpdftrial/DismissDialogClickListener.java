/*
 * No-op dialog button listener: it stores the edit view and leaves its click handler empty, so the
 * dialog simply closes.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {

    final EditModeView editView;

    DismissDialogClickListener(EditModeView editModeView) {
        this.editView = editModeView;
    }

    public void onClick(DialogInterface dialog, int which) { }
}
