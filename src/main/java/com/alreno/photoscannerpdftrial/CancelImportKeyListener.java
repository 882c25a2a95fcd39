/*
 * Runs the same checks as the import-cancel button handler, but from the Back key on a dialog. It
 * confirms a pending list cancel, and each set busy flag opens its own prompt, with separate title
 * and message strings for PDF and JPG imports.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.saomiaowang.dlg.R;

class CancelImportKeyListener implements DialogInterface.OnKeyListener {
    final GalleryView galleryView;

    CancelImportKeyListener(GalleryView _galleryView) {
        super();
        galleryView=_galleryView;
    }
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the release of an uncanceled Back press is handled and consumed by returning true;
        // other keys fall through with false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
            if (DocumentListAdapter.cancelRequested) {
                GalleryView.galleryListAdapter.confirmCancelLoad();
            }
            if (galleryView.exportRunning) {
                galleryView.showCancelSaveDialog();
            }
            if (galleryView.isImporting) {
                galleryView.showCancelLoadDialog(R.string.messageCancelImportPDFDocumentTitle, R.string.messageCancelImportPDFDocumentMessage);
            }
            if (galleryView.importRunning) {
                galleryView.showCancelLoadDialog(R.string.messageCancelImportJPGDocumentTitle, R.string.messageCancelImportJPGDocumentMessage);
            }
            return true;
        } else return false;
    }
}
