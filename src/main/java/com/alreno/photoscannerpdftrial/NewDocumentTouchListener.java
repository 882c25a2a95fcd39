/*
 * Makes a view act as a button: touch down highlights it, touch up restores black and opens a
 * dialog asking for a new document name. The name field is prefilled with the first default name
 * whose folder under storageRoot/hiddenFolderName is missing or empty, and OK and Cancel go to
 * NewDocumentClickListener and EmptyDialogListener2. Other touch actions return false, so they are
 * not consumed.
 */
package com.alreno.photoscannerpdftrial;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.saomiaowang.dlg.R;

import java.io.File;

class NewDocumentTouchListener implements View.OnTouchListener {
    final DocumentsListView documentsListView;

    NewDocumentTouchListener(DocumentsListView temp) {
        documentsListView = temp;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(Color.parseColor("#33B5E5"));
                // Returning true on down is what makes the view receive the matching ACTION_UP.
                return true;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(Color.BLACK);
                LayoutInflater factoryForHolder = LayoutInflater.from(v.getContext());
                final View newDocumentDialogHolder = factoryForHolder.inflate(R.layout.newdocumentname,
                        null);
                AlertDialog.Builder newDocBuilder = new AlertDialog.Builder(v.getContext());
                newDocBuilder.setTitle(R.string.helpNewDocumentName);
                newDocBuilder.setView(newDocumentDialogHolder);
                EditText newDocET = (EditText) newDocumentDialogHolder.findViewById(R.id.newDocNameET);
                String tempName = "New Document";
                String dirString = GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + tempName + "/";
                File tempFile = new File(dirString);
                // The counter starts at 1: if "New Document" holds files, the next candidate is
                // "New Document(1)", then "New Document(2)" and so on, until a folder is absent or
                // empty.
                int counter = 1;
                // Find the first unused or empty default document name
                while (tempFile.exists() && tempFile.listFiles().length > 0) {
                    tempName = "New Document(" + Integer.toString(counter) + ")";
                    dirString = GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + tempName + "/";
                    tempFile = new File(GalleryView.storageRoot + "/" + GalleryView.hiddenFolderName + "/" + tempName);
                    counter++;
                }
                newDocET.setText(tempName);
                newDocBuilder.setPositiveButton
                        (R.string.Ok,
                                new NewDocumentClickListener(this, newDocET));
                newDocBuilder.setNegativeButton
                        (R.string.Cancel,
                                new EmptyDialogListener2(this));
                newDocBuilder.show();
                return true;
            default: break;
        }
        return false;
    }
}
