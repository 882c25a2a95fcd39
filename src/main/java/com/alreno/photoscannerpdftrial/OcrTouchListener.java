package com.alreno.photoscannerpdftrial;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press highlights the OCR button; release opens the OCR popup menu anchored on it. While text
 * editing, the same button is the eraser and switches to the eraser tools instead.
 */
class OcrTouchListener implements View.OnTouchListener {
    final EditModeView editView;

    OcrTouchListener(EditModeView editView) {
        this.editView = editView;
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
                    EditModeView.showFilterButtons();
                    EditModeView.mainView.invalidate();
                } else {
                    editView.showOcrMenu(v);
                }
                return true;
            default:
                return false;
        }
    }
}
