/*
 * Ends text editing when the soft keyboard closes. Keyboard-shown events are ignored. On hide, and
 * only while the text image is in mode 3, it switches to mode 0, resets the layout for empty text,
 * hides the edit field and redraws.
 */
package com.alreno.photoscannerpdftrial;

import android.view.View;

import com.alreno.photoscannerpdftrial.ForEditTextImage.KeyboardCallback;

class EditDoneListener implements KeyboardCallback {
    final MainScreen screen;

    EditDoneListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
    }

    @Override
    public void onKeyboardHidden() {
        if (EditModeView.mainView.textImage.mode == 3) {
            EditModeView.mainView.textImage.mode = 0;
            // The text counts as empty when it has no characters or only whitespace, e.g. "  "
            // trims to length 0 and leads to resetLayout.
            if (!(EditModeView.mainView.textImage.text.length() > 0 && EditModeView.mainView.textImage.text.trim().length() > 0)) {
                EditModeView.mainView.textImage.resetLayout();
            }
            if (EditModeView.mainView.textImage.editText.getVisibility() == View.VISIBLE) {
                EditModeView.mainView.textImage.editText.setVisibility(View.INVISIBLE);
            }
            EditModeView.mainView.invalidate();
        }
    }
}
