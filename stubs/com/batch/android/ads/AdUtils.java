// Stand-in for the Batch SDK's ad resource cache: offline nothing is downloaded, so nothing is ready or to clean.
package com.batch.android.ads;

import android.content.Context;

import com.batch.android.adunit.AdRequest2;
import com.batch.android.adunit.AdSource;

import java.util.List;

public final class AdUtils {
    private AdUtils() {
    }

    public static boolean isReady(Context context, AdRequest2 request, AdSource source) {
        return false;
    }

    public static void cleanUnusedResources(Context context, List usedAds) {
    }
}
