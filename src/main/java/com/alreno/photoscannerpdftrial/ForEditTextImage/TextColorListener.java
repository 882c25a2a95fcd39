/*
 * Applies a chosen color to the image's redDrawPaint and redraws mainView; the one-argument
 * callback is left empty.
 */
package com.alreno.photoscannerpdftrial.ForEditTextImage;

import com.alreno.photoscannerpdftrial.EditModeView;

class TextColorListener implements yuku.ambilwarna.i {

    private final EditTextImage image;

    TextColorListener(EditTextImage image) {
        this.image = image;
    }

    @Override
    public void a(yuku.ambilwarna.a dialog) {}

    @Override
    public void a(yuku.ambilwarna.a dialog, int color) {
        image.redDrawPaint.setColor(color);
        EditModeView.mainView.invalidate();
    }

}
