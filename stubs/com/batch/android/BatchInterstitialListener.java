// Stand-in for the Batch SDK's interstitial load listener.
package com.batch.android;

public interface BatchInterstitialListener {
    void onInterstitialReady(String placement);

    void onFailedToLoadInterstitial(String placement, BatchAdsError error);
}
