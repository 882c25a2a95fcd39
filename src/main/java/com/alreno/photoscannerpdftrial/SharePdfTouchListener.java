package com.alreno.photoscannerpdftrial;

import android.view.View;

import com.saomiaowang.dlg.R;

/**
 * Share button, the marker button of the text editor. Outside text editing it opens the dialog
 * that sends the page as PDF or JPG.
 */
class SharePdfTouchListener extends ButtonTouchListener {

    final EditModeView view;

    SharePdfTouchListener(EditModeView view) {
        this.view = view;
    }

    @Override
    protected void released(View v) {
        if (EditModeView.textEditMode) {
            EditModeView.showColorButtons();
            EditModeView.mainView.invalidate();
        } else {
            view.hideFilterView(true);
            view.showSaveDocumentDialog(R.string.iconShare);
        }
    }
}
