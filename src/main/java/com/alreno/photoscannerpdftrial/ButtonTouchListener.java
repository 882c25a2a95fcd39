package com.alreno.photoscannerpdftrial;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

/**
 * A toolbar button's touch, as the edit and browser buttons take it: the press lights the button
 * up, the release turns it black again and runs released. Other actions are not consumed.
 */
public abstract class ButtonTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(Color.parseColor("#33B5E5"));
                return true;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(Color.BLACK);
                released(v);
                return true;
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundColor(Color.BLACK);
                return false;

            default:
                return false;
        }
    }

    protected abstract void released(View v);
}
