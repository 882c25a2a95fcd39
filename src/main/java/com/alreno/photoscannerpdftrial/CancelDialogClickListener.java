/*
 * Dialog button listener that keeps an EditModeView but does nothing on click, so the button only
 * closes the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {

    final EditModeView editView;

    CancelDialogClickListener(EditModeView editModeView) {
        this.editView = editModeView;
    }

    public void onClick(DialogInterface dialog, int which) { }
}
