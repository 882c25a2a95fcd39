package com.alreno.photoscannerpdftrial.ForEditTextImage;

import com.alreno.photoscannerpdftrial.EditModeView;

class StrokeColorListener implements yuku.ambilwarna.i {

    private final EditTextImage image;

    StrokeColorListener(EditTextImage image) {
        this.image = image;
    }

    @Override
    public void a(yuku.ambilwarna.a dialog) {}

    /**
     * Applies the received color to the freehand stroke, then redraws the main view.
     */
    @Override
    public void a(yuku.ambilwarna.a dialog, int color) {
        image.strokeEditor.setPaintColor(color);
        EditModeView.mainView.invalidate();
    }
}
