/*
 * Copies the typed name into the edit view's documentName, then saves according to the spinner
 * position. Position 0 saves a PDF directly and position 1 runs a SaveAndShareTask; any other
 * position only keeps the name.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

class SaveDialogClickListener implements DialogInterface.OnClickListener {

    final EditModeView editView;

    private final EditText nameField;
    private final Spinner typeSpinner;

    SaveDialogClickListener(EditModeView editModeView, EditText pdfNameEdit,
                                        Spinner formatChoice) {
        this.editView = editModeView;
        this.nameField = pdfNameEdit;
        this.typeSpinner = formatChoice;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            // The name is stored before either save path starts, so both paths see the name just
            // typed.
            this.editView.documentName = this.nameField.getText().toString();
            if (this.typeSpinner.getSelectedItemPosition()  == 0) {
                this.editView.savePdf();
            }
            if (this.typeSpinner.getSelectedItemPosition()  == 1) {
                new SaveAndShareTask(this.editView).execute();
            }}catch(NumberFormatException x){
            // A NumberFormatException is printed to standard output, and any step after it is
            // skipped.
            System.out.println("Could not parse "+x);
        }
    }
}
