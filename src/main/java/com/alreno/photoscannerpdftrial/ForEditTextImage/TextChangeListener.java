package com.alreno.photoscannerpdftrial.ForEditTextImage;

import android.text.Editable;
import android.text.TextWatcher;

import com.alreno.photoscannerpdftrial.EditModeView;

/**
 * Redraws the main view after each change of the hidden text field, so the typed text appears in
 * the text box as it is entered.
 */
class TextChangeListener implements TextWatcher {

    private final EditTextImage image;

    TextChangeListener(EditTextImage image) {
        this.image = image;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        EditModeView.mainView.invalidate();
    }
}
