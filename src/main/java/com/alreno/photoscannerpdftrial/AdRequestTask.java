/*
 * Waits a given number of seconds off the main thread, then on the main thread builds a banner ad
 * request and loads it into the shared banner view. doInBackground runs only the delay through
 * sleepDelay, and onPostExecute runs requestAd once the delay has ended.
 */
package com.alreno.photoscannerpdftrial;

import android.os.AsyncTask;

import com.google.android.gms.ads.AdRequest;

class AdRequestTask extends AsyncTask<Void, Void, Void> {
    final MainScreen screen;
    private final int delaySeconds;

    AdRequestTask(MainScreen screen, int delaySeconds) {
        this.screen = screen;
        this.delaySeconds = delaySeconds;
    }

    protected Void sleepDelay(Void... params) {
        try {
            // Seconds are turned into milliseconds, e.g. 5 gives 5000. A failed or interrupted
            // sleep is swallowed, so the ad is still requested, only sooner.
            Thread.sleep(this.delaySeconds * 1000);
        } catch (Exception e) {
        }
        return null;
    }

    protected void requestAd(Void result) {
        // The built request is kept in the static bannerAdRequest field as well as being passed to
        // loadAd.
        if (MainScreen.isTestDevice) {
            MainScreen.bannerAdRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        } else {
            MainScreen.bannerAdRequest = new AdRequest.Builder().build();
        }
        MainScreen.bannerAdView.loadAd(MainScreen.bannerAdRequest);
    }

    protected Void doInBackground(Void... strings ) {
        return sleepDelay(strings);
    }

    protected void onPostExecute(Void result) {
        requestAd(result);
    }
}
