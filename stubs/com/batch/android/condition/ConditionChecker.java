// Stand-in for the Batch SDK's display conditions and cappings: offline nothing is stored and no ad qualifies.
package com.batch.android.condition;

import android.content.Context;

import com.batch.android.ads.AdDataSource;
import com.batch.android.ads.AdsDatabase;
import com.batch.android.ads.NativeAd2;
import com.batch.android.adunit.Ad;
import com.batch.android.adunit.AdFormat;
import com.batch.android.adunit.InterstitialAd2;

public final class ConditionChecker {
    private static final ConditionChecker INSTANCE = new ConditionChecker();

    public static ConditionChecker getInstance() {
        return INSTANCE;
    }

    /** The stored capping of a placement, or null when there is none. */
    public ModuleCapping getCapping(AdDataSource source, AdFormat format, String placement) {
        return null;
    }

    /** The stored capping of a module, or null when there is none. */
    public ModuleCapping getCapping(AdDataSource source, ModuleType type) {
        return null;
    }

    public boolean checkModule(Context context, AdDataSource source, ModuleType type, ModuleConditions conditions) {
        return false;
    }

    public boolean checkPlacement(Context context, AdDataSource source, ModuleConditions conditions, AdFormat format, String placement) {
        return false;
    }

    public boolean checkNativeAd(Context context, AdDataSource source, NativeAd2 ad, String placement) {
        return false;
    }

    public boolean matchesAd(Context context, AdDataSource source, InterstitialAd2 ad, String placement) {
        return false;
    }

    /** Offline no impression is counted. */
    public void registerImpression(AdsDatabase database, Ad ad, String placement) {
    }
}
