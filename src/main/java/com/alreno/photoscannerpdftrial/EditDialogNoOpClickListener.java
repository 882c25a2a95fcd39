package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

/**
 * Dialog button listener with an empty handler; the stored edit view is never touched, so a click
 * only closes the dialog.
 */
class EditDialogNoOpClickListener implements DialogInterface.OnClickListener {

    final EditModeView editView;

    EditDialogNoOpClickListener(EditModeView editModeView) {
        this.editView = editModeView;
    }

    public void onClick(DialogInterface dialog, int which) { }
}
