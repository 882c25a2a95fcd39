/*
 * Handles a tap on an ad's call to action. It records the click through the shared AdsManager,
 * builds an ACTION_VIEW intent for the ad's click URL, dismisses the ad screen and then starts the
 * intent, so the system picks whichever app handles that URL.
 */
package com.batch.android.adunit;

import android.content.Intent;
import android.view.View;

import com.batch.android.AdActivity;
import com.batch.android.ads.AdsManager;

final class ActionClickListener implements View.OnClickListener
{
    final Ad              adUnit;
    final String          trackingTag;
    final AdActivity      activity;
    
    ActionClickListener(Ad adUnit, String trackingTag, AdActivity activity)
    {
        this.adUnit = adUnit;
        this.trackingTag = trackingTag;
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v)
    {
        AdsManager.getInstance().trackClick(adUnit, trackingTag);
        
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(AdsManager.getInstance().buildClickUrl(adUnit, trackingTag));
        activity.dismissAd();
        activity.startActivity(intent);
    }
}
