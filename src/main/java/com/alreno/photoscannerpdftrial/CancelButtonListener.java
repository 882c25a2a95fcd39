/*
 * Click handler that cancels ocrTextDialog on the EditModeView given at construction, closing that
 * dialog.
 */
package com.alreno.photoscannerpdftrial;

import android.view.View;

class CancelButtonListener implements android.view.View.OnClickListener {
    final EditModeView editModeView;

    CancelButtonListener(EditModeView editModeView) {
        this.editModeView = editModeView;
    }

    public void onClick(View v) {
        editModeView.ocrTextDialog.cancel();
    }
}
