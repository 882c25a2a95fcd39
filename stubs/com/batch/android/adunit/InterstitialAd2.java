// Stand-in for the Batch SDK's interstitial ad data: offline there is none.
package com.batch.android.adunit;

import org.json.JSONObject;

public interface InterstitialAd2 extends Ad {
    boolean isReady();

    void setLocked(boolean locked);

    JSONObject getContent();
}
