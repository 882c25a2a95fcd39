/*
 * Dialog click handler with an empty body, so a click does no work of its own; it only keeps the
 * NewDocumentTouchListener that created it.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class EmptyDialogListener2 implements DialogInterface.OnClickListener {
    final NewDocumentTouchListener owner;

    EmptyDialogListener2(NewDocumentTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
    }
}
