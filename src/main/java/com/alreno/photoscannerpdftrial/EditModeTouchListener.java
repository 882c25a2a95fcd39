package com.alreno.photoscannerpdftrial;

import android.view.View;

import com.alreno.photoscannerpdftrial.ForEditTextImage.EditTextImage;
import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;

/**
 * Filter button, the "smaller" button of the text editor. Outside text editing it opens or closes
 * the filter panel: in mainView through toggleFilterView; in the pager, closing keeps the
 * filter of the current page.
 */
class EditModeTouchListener extends ButtonTouchListener {

    final EditModeView view;

    EditModeTouchListener(EditModeView view) {
        this.view = view;
    }

    @Override
    protected void released(View v) {
        if (EditModeView.textEditMode) {
            // Mirrors EditModeTouchListener2 in the same order.
            if (EditTextImage.frozen) {
                EditModeView.mainView.textImage.undoFreehand();
            } else if (EditModeView.colorEditing) {
                EditModeView.mainView.textImage.decreaseStrokeWidth();
            } else if (EditModeView.filterEditing) {
                EditModeView.mainView.textImage.decreaseWhiteStrokeWidth();
            } else if (EditModeView.sizeEditing) {
                EditModeView.mainView.textImage.decreaseTextSize();
            }
        } else if (EditModeView.mainView.getVisibility() == View.VISIBLE) {
            view.toggleFilterView();
        } else if (EditModeView.filterView.getVisibility() == View.VISIBLE) {
            CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem()).applyPendingEdit();
        } else {
            view.applyPendingFilter();
        }
    }
}
