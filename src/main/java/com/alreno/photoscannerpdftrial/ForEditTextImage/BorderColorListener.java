/*
 * Applies a chosen color to the image's textPaint and redraws mainView; the one-argument callback
 * is left empty.
 */
package com.alreno.photoscannerpdftrial.ForEditTextImage;

import com.alreno.photoscannerpdftrial.EditModeView;

class BorderColorListener implements yuku.ambilwarna.i {

    private final EditTextImage image;

    BorderColorListener(EditTextImage image) {
        this.image = image;
    }

    @Override
    public void a(yuku.ambilwarna.a dialog) {}

    @Override
    public void a(yuku.ambilwarna.a dialog, int color) {
        image.textPaint.setColor(color);
        EditModeView.mainView.invalidate();
    }
}
