/*
 * Click handler that opens the PDF margin dialog with three radio buttons, checks the one matching
 * GalleryView.pendingDocIndex, and gives each button a handler that saves its choice. Those
 * handlers update the margin label on the settings view and close the dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.saomiaowang.dlg.R;

class PdfMarginClickListener implements View.OnClickListener {
    final PDFSettingsView settingsView;

    PdfMarginClickListener(PDFSettingsView settingsView) {
        this.settingsView = settingsView;
    }

    @Override
    public void onClick(View view) {
        // The layout is inflated with no parent because AlertDialog.setView adds it to the dialog.
        View margWindow = LayoutInflater.from(view.getContext()).inflate(R.layout.pdfmargin, null);
        AlertDialog alertDialog = new AlertDialog.Builder(view.getContext()).create();
        alertDialog.setTitle(R.string.helpSetPDFMargins);
        alertDialog.setView(margWindow);
        RadioButton rb1, rb2, rb3;

        rb1 = (RadioButton) margWindow.findViewById(R.id.rdMarginNone);
        rb2 = (RadioButton) margWindow.findViewById(R.id.rdMargin10);
        rb3 = (RadioButton) margWindow.findViewById(R.id.rdMargin20);

        // Mapping: 0 checks none, 1 checks 10%, 2 checks 20%. Any other value leaves all three
        // unchecked.
        switch (GalleryView.pendingDocIndex) {
            case 0:
                rb1.setChecked(true);
                break;
            case 1:
                rb2.setChecked(true);
                break;
            case 2:
                rb3.setChecked(true);
                break;
        }

        // All three handlers share this dialog so any of them can close it after saving.
        rb1.setOnClickListener(new MarginNoneListener(this, alertDialog));
        rb2.setOnClickListener(new Margin10Listener(this, alertDialog));
        rb3.setOnClickListener(new Margin20Listener(this, alertDialog));
        alertDialog.show();
    }
}
