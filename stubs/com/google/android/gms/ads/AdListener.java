// Stand-in for Google Mobile Ads' ad listener: the callbacks an app overrides; no ad ever calls them here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
