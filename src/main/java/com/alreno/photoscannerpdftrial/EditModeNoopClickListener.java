/*
 * Dialog button handler that does nothing on click, keeping only the edit mode view given to it.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class EditModeNoopClickListener implements DialogInterface.OnClickListener {

    final EditModeView view;

    EditModeNoopClickListener(EditModeView view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
