/*
 * Handles a tap on an ad's close button: it reports a cancel through the shared AdsManager, then
 * dismisses the ad screen.
 */
package com.batch.android.adunit;

import android.view.View;

import com.batch.android.AdActivity;
import com.batch.android.ads.AdsManager;

final class CloseClickListener implements View.OnClickListener
{
    final InterstitialAd2 adUnit;
    final String          trackingTag;
    final AdActivity      activity;
    
    CloseClickListener(InterstitialAd2 adUnit, String trackingTag, AdActivity activity)
    {
        this.adUnit = adUnit;
        this.trackingTag = trackingTag;
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        AdsManager.getInstance().trackCancel(adUnit, trackingTag);
        activity.dismissAd();
    }
}
