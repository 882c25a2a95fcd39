// Stand-in for the Batch SDK's native ad load listener.
package com.batch.android;

public interface BatchNativeAdListener {
    void onAdReady(BatchNativeAd ad);

    void onFailToLoadNativeAd(BatchNativeAd ad, BatchAdsError error);
}
