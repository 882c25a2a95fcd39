// Stand-in for Google Mobile Ads' banner view: an empty view that never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    /** Offline there is no ad unit to reach. */
    public void setAdUnitId(String adUnitId) {
    }

    /** No ad is ever shown, so the view keeps no size of its own. */
    public void setAdSize(AdSize adSize) {
    }

    /** Silent: no request is sent and no listener hears back, so the app's retry loop never starts. */
    public void loadAd(AdRequest request) {
    }

    /** Nothing loads, so the listener is never called. */
    public void setAdListener(AdListener listener) {
    }

    public void destroy() {
    }
}
