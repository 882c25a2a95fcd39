/*
 * Turns what-code 0 messages into invalidate() calls on the handler's looper thread, so background
 * animation threads can request redraws.
 */
package com.alreno.photoscannerpdftrial.ForSlider;

import android.os.Handler;
import android.os.Message;

class InvalidateHandler extends Handler {
    final forDrawingImageInFragment fragment;

    InvalidateHandler(forDrawingImageInFragment dI) {
        fragment = dI;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                fragment.invalidate();
                break;
        }
    }
}
