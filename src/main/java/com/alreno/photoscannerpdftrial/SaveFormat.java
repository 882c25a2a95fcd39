package com.alreno.photoscannerpdftrial;

/**
 * The kinds of output a scan can be saved as.
 */
public enum SaveFormat {
    SAVE_PDF, // PDF
    SAVE_JPG, // jpeg
    SAVE_TXT  // plain text
}
