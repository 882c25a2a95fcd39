// Stand-in for the Batch SDK's placement load listener.
package com.batch.android;

public interface BatchAdsListener {
    void onAdAvailableForPlacement(String placement);

    void onFailToLoadAdForPlacement(String placement, BatchAdsError error);
}
