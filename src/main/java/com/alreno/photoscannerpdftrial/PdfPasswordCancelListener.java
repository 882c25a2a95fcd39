/*
 * Cancel handler for the password dialog that resets the password label from
 * GalleryView.pendingDocName, which cancelling leaves unchanged.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;
import android.widget.TextView;

import com.saomiaowang.dlg.R;

class PdfPasswordCancelListener implements DialogInterface.OnClickListener {
    final PdfPasswordClickListener owner;

    PdfPasswordCancelListener(PdfPasswordClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A non-empty value shows the protected string, and an empty one shows not protected; for
        // example, an existing password "abc" keeps "protected" after cancel.
        if (!GalleryView.pendingDocName.isEmpty()) {
            ((TextView) owner.settingsView.findViewById(R.id.pdfPasswordTextView)).setText(R.string.helpProtected);
        } else {
            ((TextView) owner.settingsView.findViewById(R.id.pdfPasswordTextView)).setText(R.string.helpNotProtected);
        }
    }
}
