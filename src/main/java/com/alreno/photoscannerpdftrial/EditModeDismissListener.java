/*
 * Dialog button handler whose click does nothing; it only holds the edit mode view it was built
 * with.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class EditModeDismissListener implements DialogInterface.OnClickListener {

    final EditModeView view;

    EditModeDismissListener(EditModeView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
