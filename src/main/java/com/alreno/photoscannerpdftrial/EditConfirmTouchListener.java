package com.alreno.photoscannerpdftrial;

import android.view.View;

import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;

/**
 * -90 button, the stamp button of the text editor (picks a picture to place). Outside text
 * editing it previews an anticlockwise quarter turn, in mainView or on the current pager page.
 */
class EditConfirmTouchListener extends ButtonTouchListener {

    final EditModeView view;

    EditConfirmTouchListener(EditModeView view) {
        this.view = view;
    }

    @Override
    protected void released(View v) {
        if (EditModeView.textEditMode) {
            view.pickImage();
        } else {
            view.hideFilterView(true);
            if (EditModeView.mainView.getVisibility() == View.VISIBLE)
                view.rotateLeft();
            else
                EditModeView.pager.rotationHelper.rotateLeft(CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem()));
        }
    }
}
