/*
 * Turns message 0, which both crop box animators send after each step, into invalidate() on the
 * Dimensions view; other message codes are ignored.
 */
package com.alreno.photoscannerpdftrial.ForDimensions;

import android.os.Handler;
import android.os.Message;

class DimensionsHandler extends Handler {
    final Dimensions dimensions;

    DimensionsHandler(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    @Override
    public void handleMessage(Message inputMessage) {
        switch (inputMessage.what){
            case 0:
                dimensions.invalidate();
                break;
        }
    }
}
