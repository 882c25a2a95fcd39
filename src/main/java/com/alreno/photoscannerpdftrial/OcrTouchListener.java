package com.alreno.photoscannerpdftrial;

import android.view.View;

/**
 * Press highlights the OCR button; release opens the OCR popup menu anchored on it. While text
 * editing, the same button is the eraser and switches to the eraser tools instead.
 */
class OcrTouchListener extends ButtonTouchListener {
    final EditModeView editView;

    OcrTouchListener(EditModeView editView) {
        this.editView = editView;
    }

    @Override
    protected void released(View v) {
        if (EditModeView.textEditMode) {
            EditModeView.showFilterButtons();
            EditModeView.mainView.invalidate();
        } else {
            editView.showOcrMenu(v);
        }
    }
}
