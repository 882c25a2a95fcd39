/*
 * A single UI-thread check of OCR progress, posted by ViewPoller and reached through the owning
 * PreparePreviewTask's editView.
 */
package com.alreno.photoscannerpdftrial;

class ProgressUpdater implements Runnable {
    final ViewPoller poller;

    ProgressUpdater(ViewPoller _poller) {
        super();
        poller=_poller;
    }

    public void run(){
        if (poller.owner.editView.tessApi!=null) {
            // At 30 or more it closes the OCR progress dialog and, while ocrPending is set, swaps
            // ocrPending for pageReady.
            if (poller.owner.editView.tessApi.progress>=30) {
                if (poller.owner.editView.ocrPending) {
                    poller.owner.editView.ocrPending = false;
                    poller.owner.editView.pageReady = true;
                }
                EditModeView.ocrProgressDialog.dismiss();
                EditModeView.mainView.invalidate();
            }
        }
    }
}
