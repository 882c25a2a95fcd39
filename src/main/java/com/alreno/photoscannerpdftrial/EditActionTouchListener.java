package com.alreno.photoscannerpdftrial;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.alreno.photoscannerpdftrial.ForSlider.CachedFragmentPagerAdapter;

/**
 * +90 button, the signature button of the text editor. Outside text editing it previews a
 * clockwise quarter turn, in mainView or on the current pager page; the save button applies it.
 */
class EditActionTouchListener implements View.OnTouchListener {

    final EditModeView view;

    EditActionTouchListener(EditModeView view) {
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
                    EditModeView.mainView.textImage.updateCorners();
                    view.enterTextEdit();
                } else {
                    view.hideFilterView(true);
                    if (EditModeView.mainView.getVisibility() == View.VISIBLE)
                        view.rotateRight();
                    else
                        EditModeView.pager.rotationHelper.rotateRight(CachedFragmentPagerAdapter.drawingFragments.get(EditModeView.pager.getCurrentItem()));
                }
                return true;

            default:
                return false;
        }
    }
}
