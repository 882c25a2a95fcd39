package com.alreno.photoscannerpdftrial.ForEditTextImage;

import android.os.Handler;
import android.os.Message;

import com.alreno.photoscannerpdftrial.EditModeView;

/**
 * Redraws the main view on the handler's thread for message 0, which the crop-rect animations send
 * from their worker threads; other codes are ignored.
 */
class EditTextImageHandler extends Handler {
    final EditTextImage image;

    EditTextImageHandler(EditTextImage image) {
        this.image = image;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                EditModeView.mainView.invalidate();
                break;
        }
    }
}
