package com.alreno.photoscannerpdftrial;

import android.view.View;

import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;

/**
 * +90 button, the signature button of the text editor. Outside text editing it previews a
 * clockwise quarter turn, in mainView or on the current pager page; the save button applies it.
 */
class EditActionTouchListener extends ButtonTouchListener {

    final EditModeView view;

    EditActionTouchListener(EditModeView view) {
        this.view = view;
    }

    @Override
    protected void released(View v) {
        if (EditModeView.textEditMode) {
            EditModeView.mainView.textImage.updateCorners();
            view.enterTextEdit();
        } else {
            view.hideFilterView(true);
            if (EditModeView.mainView.getVisibility() == View.VISIBLE)
                view.rotateRight();
            else
                EditModeView.pager.rotationHelper.rotateRight(CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem()));
        }
    }
}
