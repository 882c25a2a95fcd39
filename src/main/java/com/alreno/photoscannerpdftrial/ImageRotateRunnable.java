package com.alreno.photoscannerpdftrial;

/**
 * Applies the previewed rotation to the image on a worker thread: one quarter turn per 90 degrees
 * of rotationDegrees, clockwise when it is positive. Message 2 then resets the preview transform.
 */
class ImageRotateRunnable implements Runnable {

    final EditModeView view;

    ImageRotateRunnable(EditModeView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // rotateImage turns the bitmap by rotationMatrix once per call, so the matrix is set to
        // the quarter turn of this direction first. Example: -180 gives two turns of -90.
        int turns = view.rotationDegrees / 90;
        EditModeView.rotatedNinety = turns > 0;
        MainScreen.rotationMatrix.setRotate(turns > 0 ? 90 : -90);
        for (int i = 0; i < Math.abs(turns); i++) {
            EditModeView.mainView.rotateImage(turns > 0, 1);
        }
        view.uiHandler.sendEmptyMessage(2);
    }
}
