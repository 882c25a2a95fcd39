/*
 * Dialog button listener that holds the edit view and has an empty handler, so a click only
 * dismisses the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class ExitDialogClickListener implements DialogInterface.OnClickListener {

    final EditModeView editView;

    ExitDialogClickListener(EditModeView editModeView) {
        this.editView = editModeView;
    }

    public void onClick(DialogInterface dialog, int which) { }
}
