// Stand-in for the Batch SDK's ad display listener.
package com.batch.android;

public interface AdDisplayListener {
    void onNoAdDisplayed();

    void onAdDisplayed();

    void onAdClicked();

    void onAdCancelled();

    void onAdClosed();
}
