/*
 * Positive-button handler of the name dialog shown before an export. It checks that the entered
 * name is free and, when it differs from the current name, renames the document folder and its
 * originals folder and updates every shared reference to the name and path. When the name is
 * acceptable it runs the export chosen earlier by the toolbar listeners: image export when
 * isExportMode is set, text recognition when isTextMode is set. When the name is taken it shows a
 * toast and reopens the dialog, so the user is asked again until a free name is given.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alreno.photoscannerpdftrial.tasks.ExportJob;
import com.saomiaowang.dlg.R;

import java.io.File;

class RenameDocumentListener implements DialogInterface.OnClickListener {

	private final String originalName;
	final GalleryView galleryView;
	private final EditText nameField;

	RenameDocumentListener(GalleryView galleryview, EditText nameField, String originalName)
    {
        this.galleryView = galleryview;
		this.nameField=nameField;
		this.originalName=originalName;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        try
        {
            // The result is stored in isPdfReady, which decides both the rename and whether the
            // export runs.
            galleryView.isPdfReady=galleryView.isDocumentNameFree(nameField.getText().toString());
            // An unchanged name skips renaming and goes straight to the export.
            if(!nameField.getText().toString().contentEquals(GalleryView.newDocName) && galleryView.isPdfReady)
            {
                String enteredName=nameField.getText().toString();
                // New folder path is storageRoot/hiddenFolderName/<name>/ with a trailing slash,
                // the form used for newDocPath and originalDocPath.
                String enteredPath=(new StringBuilder()).append(GalleryView.storageRoot).append("/").append(GalleryView.hiddenFolderName).append("/").append(enteredName).append("/").toString();
                // A failed rename shows a toast and keeps the old name, path and title.
                if(!GalleryView.newDocDir.renameTo(new File(enteredPath)))
                {
                    galleryView.showToastText("Can't rename file !", Gravity.CENTER, Toast.LENGTH_SHORT);
                    return;
                }
                // Shared name, path, title view, list entry and newDocDir are updated only after
                // the folder rename has succeeded.
                GalleryView.newDocName=enteredName;
                GalleryView.newDocPath=enteredPath;
                ((TextView)galleryView.findViewById(R.id.topOfDocsView)).setText(GalleryView.newDocName);
                GalleryView.galleryListAdapter.items.get(GalleryView.currentDocIndex).setName(GalleryView.newDocName);
                GalleryView.newDocDir=new File(GalleryView.newDocPath);
                // the folder with the original pages follows the new document name
                File file = new File((new StringBuilder()).append(GalleryView.storageRoot).append("/").append(GalleryView.hiddenFolderName).append("/").append(GalleryView.originalFolderName).append("/").append(originalName).append("/").toString());
                // With no originals folder under the old name, an empty one is created under the
                // new name, and originalDocPath keeps its earlier value.
                if(!file.exists())
                {
                    File file1 = new File((new StringBuilder()).append(GalleryView.storageRoot).append("/").append(GalleryView.hiddenFolderName).append("/").append(GalleryView.originalFolderName).append("/").append(GalleryView.newDocName).append("/").toString());
                    file1.mkdir();
                } else
                if(!file.renameTo(new File((new StringBuilder()).append(GalleryView.storageRoot).append("/").append(GalleryView.hiddenFolderName).append("/").append(GalleryView.originalFolderName).append("/").append(GalleryView.newDocName).append("/").toString())))
                    galleryView.showToastText("Can't rename file !", Gravity.CENTER, Toast.LENGTH_SHORT);
                else
                    GalleryView.originalDocPath=(new StringBuilder()).append(GalleryView.storageRoot).append("/").append(GalleryView.hiddenFolderName).append("/").append(GalleryView.originalFolderName).append("/").append(GalleryView.newDocName).append("/").toString();
            }
            // Both modes can start if both flags are set; the toolbar listeners set exactly one of
            // them.
            if(galleryView.isPdfReady)
            {
                if(galleryView.isExportMode)
                {
                    // One ExportJob is created on first use and kept in the gallery view for later
                    // exports.
                    if(galleryView.pdfSpinnerItem == null)
                        galleryView.pdfSpinnerItem = new ExportJob();
                    galleryView.pdfSpinnerItem.startJpgExport(galleryView.newNameInput, GalleryView.newDocName);
                }
                if(galleryView.isTextMode)
                    galleryView.startOcrOnFile(galleryView.newNameInput, (new StringBuilder()).append(GalleryView.newDocName).append(".txt").toString());
            } else
            {
                // Gravity 80 is BOTTOM and duration 1 is Toast.LENGTH_LONG.
                galleryView.showToastResource(R.string.askRenameFileDialog, 80, 1);
                galleryView.showRenameDialogWithTitle(R.string.renameDocumentFormName);
            }
        }
        catch(NumberFormatException numberformatexception)
        {
            System.out.println((new StringBuilder("Could not parse ")).append(numberformatexception).toString());
        }
    }
}
