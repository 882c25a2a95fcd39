/*
 * On a dialog click, starts a LoadImageAndRefreshTask for the held edit view; a
 * NumberFormatException thrown while creating or starting it is swallowed.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;

class ConfirmTaskClickListener implements DialogInterface.OnClickListener {

    final EditModeView editView;

    ConfirmTaskClickListener(EditModeView editModeView) {
        this.editView = editModeView;
    }

    public void onClick(DialogInterface dialog, int which) {
        try {
            new LoadImageAndRefreshTask(this.editView).execute();
        }catch(NumberFormatException x){
            //nothing
        }
    }
}
