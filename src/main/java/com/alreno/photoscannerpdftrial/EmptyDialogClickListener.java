/*
 * Dialog button listener that takes no action when pressed; it only keeps a reference to its
 * DeletePageClickListener.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final DeletePageClickListener owner;

    EmptyDialogClickListener(DeletePageClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick (DialogInterface dialog, int id) {
        //!!! Do nothing !!!
    }
}
