package com.alreno.photoscannerpdftrial;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.saomiaowang.dlg.R;

/**
 * Share button, the marker button of the text editor. Outside text editing it opens the dialog
 * that sends the page as PDF or JPG.
 */
class SharePdfTouchListener implements View.OnTouchListener {

    final EditModeView view;

    SharePdfTouchListener(EditModeView view) {
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(Color.parseColor("#33B5E5"));
                return true;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(Color.BLACK);
                if (EditModeView.textEditMode) {
                    EditModeView.showColorButtons();
                    EditModeView.mainView.invalidate();
                } else {
                    view.hideFilterView(true);
                    view.showSaveDocumentDialog(R.string.iconShare);
                }
                return true;

            default:
                return false;
        }
    }
}
