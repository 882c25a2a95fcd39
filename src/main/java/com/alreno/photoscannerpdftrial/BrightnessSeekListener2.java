/*
 * Forwards brightness seek bar changes to MainScreen.dimensionsView and uses static flags on
 * BrightnessView to separate a live drag from a pending reset. While resetPending is false, each
 * progress change sets adjustedFlagE and updates the brightness. Releasing the thumb clears both
 * flags and re-shows a hidden preview when the edit view is visible.
 */
package com.alreno.photoscannerpdftrial;

import android.view.View;
import android.widget.SeekBar;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

class BrightnessSeekListener2 implements SeekBar.OnSeekBarChangeListener {

    final BrightnessView brightnessView;

    BrightnessSeekListener2(BrightnessView brConView) {
        this.brightnessView = brConView;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!BrightnessView.resetPending) {
            BrightnessView.adjustedFlagE = true;
            MainScreen.dimensionsView.setBrightness(progress);
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) { BrightnessView.resetPending = false;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        BrightnessView.resetPending = false;
        BrightnessView.adjustedFlagE = false;
        if (EditModeView.mainView.getVisibility() == View.VISIBLE && Dimensions.previewView.getVisibility() == View.INVISIBLE) {
            Dimensions.previewView.setVisibility(View.VISIBLE);
        }
        // The color filter is applied once, when the drag ends, rather than on every progress
        // step.
        MainScreen.dimensionsView.applyColorFilter();
    }
}
