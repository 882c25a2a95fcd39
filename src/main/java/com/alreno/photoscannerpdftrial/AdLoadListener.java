/*
 * Ignores successful banner ad loads, and when a load fails it asks the screen to load page 3
 * asynchronously.
 */
package com.alreno.photoscannerpdftrial;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {
    final MainScreen screen;

    AdLoadListener(MainScreen screen) {
        this.screen = screen;
    }

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
        screen.loadPageAsync(3);
    }
}
