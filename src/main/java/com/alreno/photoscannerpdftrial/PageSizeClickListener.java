/*
 * Opens the PDF page-size dialog from the settings view. It inflates the pdfpagesizexml layout and
 * checks the radio button matching the current GalleryView.pendingFormat code. It then attaches a
 * per-size listener to each of the ten buttons. Each listener receives this object, to reach the
 * settings view and update its page-size label, and the dialog, which it cancels after saving its
 * code under PageSize.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.saomiaowang.dlg.R;

class PageSizeClickListener implements View.OnClickListener {
    final PDFSettingsView owner;

    PageSizeClickListener(PDFSettingsView psv) {
        owner = psv;
    }

    public void onClick(View v) {
        View alertDialogView =
                LayoutInflater.from(v.getContext()).inflate(
                        R.layout.pdfpagesizexml, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                v.getContext());

        // Created before the listeners are built so that each one can hold and cancel it.
        final AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.setTitle(R.string.helpSetPDFPageSize);

        alertDialog.setView(alertDialogView);

        RadioButton a3Button = (RadioButton) alertDialogView.findViewById(R.id.A3);
        RadioButton a4Button = (RadioButton) alertDialogView.findViewById(R.id.A4);
        RadioButton a5Button = (RadioButton) alertDialogView.findViewById(R.id.A5);
        RadioButton b4Button = (RadioButton) alertDialogView.findViewById(R.id.B4);
        RadioButton b5Button = (RadioButton) alertDialogView.findViewById(R.id.B5);

        RadioButton letterButton = (RadioButton) alertDialogView.findViewById(R.id.Letter);
        RadioButton legalButton = (RadioButton) alertDialogView.findViewById(R.id.Legal);
        RadioButton tabloidButton = (RadioButton) alertDialogView.findViewById(R.id.Tabloid);

        RadioButton postcardButton = (RadioButton) alertDialogView.findViewById(R.id.Postcard);
        RadioButton executiveButton = (RadioButton) alertDialogView.findViewById(R.id.Executive);

        // Codes pair with buttons as 1 A3, 2 A4, 3 A5, 4 B4, 5 B5, 6 Letter, 7 Postcard, 8
        // Executive, 9 Legal and 10 Tabloid; the case order differs from the numeric order. For
        // example, pendingFormat 9 checks legalButton. Any other value leaves every button at its
        // layout default.
        switch (GalleryView.pendingFormat) {
            case 2:
                a4Button.setChecked(true);
                break;
            case 1:
                a3Button.setChecked(true);
                break;
            case 3:
                a5Button.setChecked(true);
                break;
            case 4:
                b4Button.setChecked(true);
                break;
            case 5:
                b5Button.setChecked(true);
                break;
            case 6:
                letterButton.setChecked(true);
                break;
            case 9:
                legalButton.setChecked(true);
                break;
            case 10:
                tabloidButton.setChecked(true);
                break;
            case 7:
                postcardButton.setChecked(true);
                break;
            case 8:
                executiveButton.setChecked(true);
                break;
        }

        // The A3, A4, A5, B4 and Tabloid listeners each store the same code this switch reads, so
        // reopening the dialog shows the last size clicked.
        a5Button.setOnClickListener(new PageSizeA5ClickListener(this, alertDialog));
        a4Button.setOnClickListener(new PageSizeA4ClickListener(this, alertDialog));
        a3Button.setOnClickListener(new PageSizeA3ClickListener(this, alertDialog));
        b4Button.setOnClickListener(new PageSizeB4ClickListener(this, alertDialog));
        b5Button.setOnClickListener(new PageSizeB5Listener(this, alertDialog));
        letterButton.setOnClickListener(new PageSizeLetterListener(this, alertDialog));
        postcardButton.setOnClickListener(new PageSizePostcardListener(this, alertDialog));
        executiveButton.setOnClickListener(new PageSizeExecutiveListener(this, alertDialog));
        legalButton.setOnClickListener(new PageSizeLegalListener(this, alertDialog));
        tabloidButton.setOnClickListener(new PageSizeTabloidClickListener(this, alertDialog));
        alertDialog.show();
    }
}
