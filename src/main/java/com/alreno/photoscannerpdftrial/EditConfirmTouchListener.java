package com.alreno.photoscannerpdftrial;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;

/**
 * -90 button, the stamp button of the text editor (picks a picture to place). Outside text
 * editing it previews an anticlockwise quarter turn, in mainView or on the current pager page.
 */
class EditConfirmTouchListener implements View.OnTouchListener {

    final EditModeView view;

    EditConfirmTouchListener(EditModeView view) {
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
                    view.pickImage();
                } else {
                    view.hideFilterView(true);
                    if (EditModeView.mainView.getVisibility() == View.VISIBLE)
                        view.rotateLeft();
                    else
                        EditModeView.pager.rotationHelper.rotateLeft(CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem()));
                }
                return true;

            default:
                return false;
        }
    }
}
