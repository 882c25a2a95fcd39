package com.alreno.photoscannerpdftrial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.alreno.photoscannerpdftrial.ForDimensions.Dimensions;

/**
 * The brightness and contrast seek bars of the filter panel, built here since the XML element is
 * empty. Both run 0 to 100 with 50 as neutral. The bars are static, so the view built last is the
 * one every caller reaches.
 */
public class BrightnessView extends LinearLayout {

    public static SeekBar brightnessSeekBar;
    public static SeekBar contrastSeekBar;
    /**
     * Set by a reset and cleared when the user starts dragging; the seek listeners apply nothing
     * while it is set.
     */
    public static boolean resetPending;
    /**
     * Set while brightness (E) or contrast (D) is being changed, until the drag ends.
     */
    public static boolean adjustedFlagE;
    public static boolean adjustedFlagD;

    public BrightnessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brightnessSeekBar = new SeekBar(context);
        brightnessSeekBar.setMax(100);
        brightnessSeekBar.setProgress(50);
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener2(this));
        addView(brightnessSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contrastSeekBar = new SeekBar(context);
        contrastSeekBar.setMax(100);
        contrastSeekBar.setProgress(50);
        contrastSeekBar.setOnSeekBarChangeListener(new ContrastSeekListener(this));
        addView(contrastSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public static boolean isDefault() {
        return brightnessSeekBar.getProgress() == 50 && contrastSeekBar.getProgress() == 50;
    }

    /**
     * Puts both bars back to 50 and the colour filter of the shown image back to neutral.
     */
    public static void resetSeekBars() {
        resetPending = true;
        brightnessSeekBar.setProgress(50);
        contrastSeekBar.setProgress(50);
        MainScreen.dimensionsView.resetColorValues();
        Dimensions.filterPaint.setColorFilter(null);
    }

    /**
     * resetSeekBars, and no change counts as in progress any more.
     */
    public static void resetAll() {
        resetSeekBars();
        adjustedFlagE = false;
        adjustedFlagD = false;
    }
}
