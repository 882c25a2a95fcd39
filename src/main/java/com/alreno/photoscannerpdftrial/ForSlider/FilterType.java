package com.alreno.photoscannerpdftrial.ForSlider;

/**
 * Enhancement filters a page can use; NONE means no filter is active.
 */
public enum FilterType {
    GRAYSCALE, WHITEBLACK, WHITEBLACKDOC,
    HIGHENHANCE, LOWENHANCE, NONE
}
