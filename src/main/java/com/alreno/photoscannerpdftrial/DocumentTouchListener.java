/*
 * Makes a document header act like a button. Pressing tints it, and releasing opens the rename
 * dialog in save mode unless text editing is active, then restores the gray background.
 */
package com.alreno.photoscannerpdftrial;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.saomiaowang.dlg.R;

class DocumentTouchListener implements View.OnTouchListener {
    final GalleryView galleryView;

    DocumentTouchListener(GalleryView _galleryView) {
        super();
        galleryView=_galleryView;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Returning true on ACTION_DOWN is what makes Android deliver the later ACTION_UP to
            // this listener.
            case MotionEvent.ACTION_DOWN : {
                if(!EditModeView.textEditMode) {
                    MainScreen.firstLaunch = true;
                }
                view.setBackgroundColor(Color.parseColor("#33B5E5"));
                return true;
            }case MotionEvent.ACTION_UP : {
                if (!EditModeView.textEditMode) {
                    // These flags are set before the dialog opens, so it sees save mode rather
                    // than export or text mode.
                    galleryView.isSaving = true;
                    galleryView.isExportMode = false;
                    galleryView.isTextMode = false;
                    galleryView.showRenameDialogWithTitle(R.string.messageRenameDocumentTitle);
                }
                view.setBackgroundColor(galleryView.getResources().getColor(R.color.grayTopOfDocs));
                return true;
            }
        }
        return false;
    }
}
