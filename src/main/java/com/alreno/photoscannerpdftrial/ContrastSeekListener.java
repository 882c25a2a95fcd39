/*
 * Turns contrast seek-bar moves into live contrast changes of the shown image, then applies the
 * whole colour filter when the drag ends. It shares BrightnessView's static flags with the
 * brightness listener: resetPending keeps the setProgress(50) of a reset from applying anything,
 * and adjustedFlagD marks a contrast change in progress.
 */
package com.alreno.photoscannerpdftrial;

import android.view.View;
import android.widget.SeekBar;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

class ContrastSeekListener implements SeekBar.OnSeekBarChangeListener {

    final BrightnessView brightnessView;

    ContrastSeekListener(BrightnessView brConView) {
        this.brightnessView = brConView;
    }

    /**
     * Contrast counterpart of BrightnessSeekListener2: nothing is applied while a reset is
     * pending.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!BrightnessView.resetPending) {
            BrightnessView.adjustedFlagD = true;
            MainScreen.dimensionsView.setContrast(progress);
        }
    }

    /**
     * Clearing resetPending here lets the first drag after a reset apply again.
     */
    public void onStartTrackingTouch(SeekBar seekBar) { BrightnessView.resetPending = false;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        BrightnessView.resetPending = false;
        BrightnessView.adjustedFlagD = false;
        // When the drag ended in mainView, a hidden preview is shown before the filter is applied.
        if (EditModeView.mainView.getVisibility() == View.VISIBLE && Dimensions.previewView.getVisibility() == View.INVISIBLE) {
            Dimensions.previewView.setVisibility(View.VISIBLE);
        }
        MainScreen.dimensionsView.applyColorFilter();
    }
}
