package com.alreno.photoscannerpdftrial.ForEditTextImage;

/**
 * A callback interface to receive notifications on keyboard visibility state changes
 */
public interface KeyboardCallback {
    /**
     * keyboardSize is the height difference measured when the keyboard opened.
     */
    void onKeyboardShown(int keyboardSize);
    void onKeyboardHidden();
}
