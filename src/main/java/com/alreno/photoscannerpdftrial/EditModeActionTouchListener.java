package com.alreno.photoscannerpdftrial;

import android.view.View;

import com.alreno.photoscannerpdftrial.ForEditTextImage.EditTextImage;

/**
 * Crop/perspective button, the colour button of the text editor. Outside text editing it applies
 * the crop or perspective in mainView, or opens mainView on the current page from the pager.
 */
class EditModeActionTouchListener extends ButtonTouchListener {

    final EditModeView view;

    EditModeActionTouchListener(EditModeView view) {
        this.view = view;
    }

    @Override
    protected void released(View v) {
        if (EditModeView.textEditMode) {
            if (EditTextImage.frozen) {
                EditModeView.mainView.textImage.pickFreehandColor();
            } else if (EditModeView.colorEditing) {
                EditModeView.mainView.textImage.pickStrokeColor();
            } else if (EditModeView.sizeEditing) {
                EditModeView.mainView.textImage.pickTextColor();
            }
        } else {
            view.hideFilterView(true);
            if (EditModeView.mainView.getVisibility() == View.VISIBLE)
                view.startPerspectiveOrCrop();
            else
                view.exitEditMode();
        }
    }
}
