/*
 * Handles keys on a progress dialog. On Back, it confirms a cancel already requested on the
 * document list, then opens a cancel prompt for each of export, PDF import and OCR whose flag is
 * set. Several set flags open several prompts.
 */
package com.alreno.photoscannerpdftrial;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.saomiaowang.dlg.R;

class BackKeyCancelListener implements DialogInterface.OnKeyListener {
    final GalleryView galleryView;

    BackKeyCancelListener(GalleryView _galleryView) {
        super();
        galleryView=_galleryView;
    }
    /**
     * Like CancelImportKeyListener, but checks ocrRunning (recognition running) and offers OCR cancel instead of JPG
     * import. Only an uncanceled Back release is consumed.
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Acting on ACTION_UP only keeps one press from triggering twice; any other key returns
        // false so the dialog handles it.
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
            if (galleryView.ocrRunning) {
                MainScreen.editModeView.showCancelOcrDialog();
            }
            return true;
        } else return false;
    }
}
