/*
 * Tracks soft keyboard visibility by watching global layouts of a view's window. Each layout
 * compares the root view's height with the visible display frame; a gap over 100 px while closed
 * counts as shown and calls every registered callback with the gap, and a gap under 100 px while
 * open counts as hidden. Callbacks fire only on these transitions.
 */
package com.alreno.photoscannerpdftrial.ForEditTextImage;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Detects whether the keyboard is currently visible and notifies any supplied callback.
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private final List listeners = new LinkedList();
    private boolean keyboardOpen;
    private int keyboardHeight;

    public KeyboardVisibilityListener(View view) {
        this(view, false);
    }

    /**
     * initiallyOpen sets the starting state, so a keyboard already up at the first layout is not
     * reported.
     */
    public KeyboardVisibilityListener(View view, boolean initiallyOpen) {
        this.view = view;
        keyboardOpen = initiallyOpen;
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void notifyKeyboardHidden() {
        for (Object next : listeners) {
            KeyboardCallback cb = ((KeyboardCallback) next);
            // Null entries in the list are skipped.
            if (cb != null) {
                cb.onKeyboardHidden();
            }
        }
    }

    private void notifyKeyboardShown(int keyboardSize) {
        keyboardHeight = keyboardSize;
        for (Object next : listeners) {
            KeyboardCallback cb = ((KeyboardCallback) next);
            if (cb != null) {
                cb.onKeyboardShown(keyboardSize);
            }
        }
    }

    public void addCallback(KeyboardCallback cb) {
        listeners.add(cb);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getRootView().getHeight();
        // Example: a 1920 px root with a visible frame from 0 to 1200 gives 720, reported as the
        // keyboard size; a gap of exactly 100 changes nothing.
        int heightDiff = screenHeight - (r.bottom - r.top);
        if (!keyboardOpen && heightDiff > 100) {
            keyboardOpen = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardOpen && heightDiff < 100) {
            keyboardOpen = false;
            notifyKeyboardHidden();
        }
    }

}
