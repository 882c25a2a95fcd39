/*
 * Finishes a save once the user has named the file: depending on the edit view's saveFormat, it
 * passes the name to a PDF export, an image export or a text save. Each exporter is created on the
 * edit view the first time it is needed and kept there, so later saves reuse the same instance.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;
import android.widget.EditText;

import com.alreno.photoscannerpdftrial.tasks.ExportJob;
import com.alreno.photoscannerpdftrial.tasks.ImageExporter;
import com.alreno.photoscannerpdftrial.tasks.TextExporter;

class SaveNameClickListener implements DialogInterface.OnClickListener {

    final EditModeView editView;

    private final EditText nameField;

    SaveNameClickListener(EditModeView editModeView, EditText pdfNameEdit) {
        this.editView = editModeView;
        this.nameField = pdfNameEdit;
    }

    public void onClick(DialogInterface dialog, int which) {
        // A format not listed here does nothing, and a null saveFormat makes this switch throw
        // NullPointerException.
        switch (this.editView.saveFormat) {
            case SAVE_PDF:
               if (this.editView.exportJob == null) {
                    this.editView.exportJob = new ExportJob();
                }
               // The pattern ends in %03d, a format specifier that pads a number to three digits,
               // so 7 becomes 007.
               this.editView.exportJob.startPdfExport(this.editView.pdfDocName, GalleryView.recentPagesPath + "%03d", this.nameField.getText().toString(), null);
                break;
            case SAVE_JPG:
                if (this.editView.imageExporter == null) {
                    this.editView.imageExporter = new ImageExporter();
                }
                this.editView.imageExporter.export(this.editView.imageName, GalleryView.recentPagesPath + "%03d", this.nameField.getText().toString());
                break;
            case SAVE_TXT:
                if (this.editView.textExporter == null) {
                    this.editView.textExporter = new TextExporter();
                }
                // The text save takes no page path pattern, only the stored text name and the
                // typed name.
                this.editView.textExporter.save(this.editView.textName, this.nameField.getText().toString());
                break;
        }
    }
}
