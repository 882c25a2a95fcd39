/*
 * Turns gestures on an EditTextImage into actions. A double tap calls runInBackground when a crop
 * is active and beginDrag at the tap point otherwise. A long press, only while
 * EditModeView.sizeEditing is set and the image is in mode 1, moves the image's EditText to
 * corners[3], makes it focusable, forces the soft keyboard open on it and switches to mode 3.
 */
package com.alreno.photoscannerpdftrial.ForEditTextImage;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.alreno.photoscannerpdftrial.EditModeView;
import com.alreno.photoscannerpdftrial.MainScreen;

class EditTextGestureListener extends GestureDetector.SimpleOnGestureListener{

    private final EditTextImage image;

    EditTextGestureListener(EditTextImage image) {
        this.image = image;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if(image.useCropRect) image.runInBackground();
        else image.beginDrag(e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onDown(MotionEvent e) {return true;}

    @Override
    public void onLongPress(MotionEvent e) {
        if (EditModeView.sizeEditing) {
            if (image.mode == 1) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.editText.getLayoutParams();
                lp.leftMargin = (int) image.corners[3].x;
                lp.topMargin = (int) image.corners[3].y;
                image.editText.setLayoutParams(lp);

                // Alpha 0 hides the field, yet it is made visible because an invisible view cannot
                // take focus.
                image.editText.setBackgroundColor(Color.TRANSPARENT);
                image.editText.setAlpha(0.0f);
                if (image.editText.getVisibility() == View.INVISIBLE) image.editText.setVisibility(View.VISIBLE);

                image.editText.setFocusable(true);
                image.editText.setFocusableInTouchMode(true);
                image.editText.requestFocus();

                InputMethodManager imm = (InputMethodManager) MainScreen.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(image.editText, InputMethodManager.SHOW_FORCED);

                // Metrics are updated after the mode change, and mainView is redrawn so the new
                // mode shows at once.
                image.mode = 3;
                image.updateTextMetrics();
                // update the view
                EditModeView.mainView.invalidate();
            }
        }
    }
}
