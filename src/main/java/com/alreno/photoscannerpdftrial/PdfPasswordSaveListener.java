/*
 * OK handler for the password dialog that stores the typed text in GalleryView.pendingDocName. It
 * shows a centered toast with that text and sets the password label to protected or not protected.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.saomiaowang.dlg.R;

class PdfPasswordSaveListener implements DialogInterface.OnClickListener {
    final PdfPasswordClickListener owner;
    private final EditText passwordField;

    PdfPasswordSaveListener(PdfPasswordClickListener owner, EditText passwordField) {
        this.owner = owner;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            // Whatever is typed is stored as is; an empty field stores an empty string.
            GalleryView.pendingDocName = passwordField.getText().toString();

            // The toast text is the "password set" message followed directly by the value, for
            // example the message then "abc".
            Toast toast = Toast.makeText(owner.settingsView.getContext(), owner.settingsView.getContext().getString(R.string.messagePasswordSet) + GalleryView.pendingDocName, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

            // The label follows the new value: empty means not protected, anything else means
            // protected.
            if (!GalleryView.pendingDocName.isEmpty()) {
                ((TextView) owner.settingsView.findViewById(R.id.pdfPasswordTextView)).setText(R.string.helpProtected);
            } else {
                ((TextView) owner.settingsView.findViewById(R.id.pdfPasswordTextView)).setText(R.string.helpNotProtected);
            }
        } catch (NumberFormatException nfe) {
            System.out.println("Could not parse " + nfe);
        }
    }
}
