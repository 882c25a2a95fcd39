/*
 * Click handler that opens the PDF password dialog with a text field filled from
 * GalleryView.pendingDocName. OK goes to PdfPasswordSaveListener and Cancel to
 * PdfPasswordCancelListener, and both update the password label on the settings view.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.saomiaowang.dlg.R;

class PdfPasswordClickListener implements View.OnClickListener {
    final PDFSettingsView settingsView;

    PdfPasswordClickListener(PDFSettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onClick(View view) {
        View passWindow = LayoutInflater.from(view.getContext()).inflate(R.layout.pdfpassword, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(view.getContext());
        alertBuilder.setTitle(R.string.helpSetPDFPassword);
        alertBuilder.setView(passWindow);
        EditText editText = (EditText) passWindow.findViewById(R.id.pdfpasswordet1);
        // Prefilling with the stored value lets the user edit or clear the current password
        // instead of retyping it.
        editText.setText(GalleryView.pendingDocName);
        // The field is passed to the save handler rather than its text, so the text is read when
        // OK is pressed.
        alertBuilder.setPositiveButton(R.string.Ok, new PdfPasswordSaveListener(this, editText));
        alertBuilder.setNegativeButton(R.string.Cancel, new PdfPasswordCancelListener(this));
        alertBuilder.show();
    }
}
