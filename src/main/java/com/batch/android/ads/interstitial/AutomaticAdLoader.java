/*
 * Keeps interstitials loaded automatically. On construction the loader requests placement data for
 * no specific placement. It fetches again for a placement each time an interstitial is shown there
 * or any ad there is dismissed, but only once the module is READY and the loader is not finished.
 * Fetches run on the shared executor, and responses are applied only in READY state. takeAd picks
 * the first ready ad that passes the module, placement and per-ad conditions, and registers it
 * when it is taken for display.
 */
package com.batch.android.ads.interstitial;

import com.batch.android.ActionRunner;
import com.batch.android.FailReason;
import com.batch.android.adunit.Ad;
import com.batch.android.adunit.AdFormat;
import com.batch.android.ads.AdsComponent;
import com.batch.android.adunit.InterstitialAd2;
import com.batch.android.condition.ConditionChecker;
import com.batch.android.condition.ModuleConditions;
import com.batch.android.condition.ModuleType;
import com.batch.android.core.Logger;
import com.batch.android.ads.AdsManager;
import com.batch.android.module.ModuleManager;
import com.batch.android.module.ModuleState;
import com.batch.android.module.ModuleStateListener;
import com.batch.android.webservice.model.ResponseData;
import com.batch.android.webservice.model.WebserviceCallback;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class AutomaticAdLoader extends BaseAdLoader {

    public AutomaticAdLoader(AdsComponent component, BaseAdLoader copyFrom) {
        super(component, copyFrom);

        // Start fetching right away with a null placement, so ads for the known placements are
        // requested without waiting for a caller.
        loadAd(null);
    }

    final void loadAd(final String placement) {
        // The request is built and run on the executor, off the calling thread; a failed request
        // is only logged and nothing here retries it.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ActionRunner.buildPlacementAction(ModuleManager.getInstance(), placements, placement, buildState(), true, AdFormat.INTERSTITIAL, new WebserviceCallback() {
                    @Override
                    public void onSuccess(final ResponseData data) {
                        // The response is applied only once the module manager reaches READY, so
                        // conditions and ads are never updated from another state.
                        ModuleManager.getInstance().runWhenState(ModuleState.READY, new Runnable() {
                            @Override
                            public void run() {
                                applyResponse(data);
                            }
                        });
                    }

                    @Override
                    public void onFailure(FailReason reason) {
                        Logger.error("Error on PlacementWebservice, reason : " + reason);
                    }
                }).run();
            }
        });
    }

    @Override
    public InterstitialAd2 takeAd(final String placement, boolean isShow) {
        // Holder that lets the anonymous listener hand its pick back; it is read just after
        // addStateListener returns, so only a choice made by then is returned, otherwise null.
        final AtomicReference<InterstitialAd2> result = new AtomicReference<>();

        ModuleManager.getInstance().addStateListener(new ModuleStateListener() {
            @Override
            public void onStateChanged(ModuleState moduleState) {
                // In OFF state nothing is chosen and takeAd returns null.
                if (moduleState == ModuleState.OFF) {
                    Logger.warning("Find best ad for placement called in state OFF");
                    return;
                }

                ModuleConditions moduleConditions = (ModuleConditions) AutomaticAdLoader.this.moduleConditions.get(ModuleType.ADS);
                // Checks narrow from module to placement to single ad, and a missing conditions
                // entry counts as a pass. For example, with no ADS entry and passing placement
                // conditions, the first ad in the list that matches and is ready wins, even if a
                // later one would also match.
                if ((moduleConditions == null) || ConditionChecker.getInstance().checkModule(ModuleManager.getInstance().getContext(), dataSource, ModuleType.ADS, moduleConditions)) {
                    ModuleConditions placementConditions = (ModuleConditions) AutomaticAdLoader.this.placementConditions.get(AdsManager.buildPlacementKey(placement, AdFormat.INTERSTITIAL));
                    if (placementConditions == null || ConditionChecker.getInstance().checkPlacement(ModuleManager.getInstance().getContext(), dataSource, placementConditions, AdFormat.INTERSTITIAL, placement)) {
                        List<InterstitialAd2> interstitialList = interstitialAds.get(placement);
                        if (interstitialList != null) {
                            for (InterstitialAd2 it : interstitialList) {
                                if (ConditionChecker.getInstance().matchesAd(ModuleManager.getInstance().getContext(), dataSource, it, placement)) {
                                    if (it.isReady()) {
                                        result.set(it);
                                        break;
                                    }
                                }

                            }
                        } else {
                            Logger.warning("No ads are available for this placement : " + placement);
                        }
                    } else {
                        Logger.warning("Format/placement are not matching the conditions");
                    }
                } else {
                    Logger.warning("Module type is not matching the conditions");
                }
            }
        });

        if (result.get() == null) {
            Logger.warning("No ads matching conditions available for this placement : " + placement);
        } else {
            // Only an ad taken for display is registered; a look-ahead call with isShow false
            // leaves it unregistered.
            if (isShow) {
                registerAd(result.get());
            }
        }
        return result.get();
    }

    @Override
    public void onAdShown(Ad ad, final String placement) {
        // Only interstitials trigger a reload here, whereas onAdDismissed reloads for any format.
        if (ad.getFormat() == AdFormat.INTERSTITIAL) {
            ModuleManager.getInstance().runWhenState(ModuleState.READY, new Runnable() {
                @Override
                public void run() {
                    // A loader that finished while waiting for READY issues no new request.
                    if (!isFinished()) {
                        loadAd(placement);
                    }
                }
            });
        }
    }

    @Override
    public void onAdDismissed(Ad ad, final String placement) {
        ModuleManager.getInstance().runWhenState(ModuleState.READY, new Runnable() {
            @Override
            public void run() {
                if (!isFinished()) {
                    loadAd(placement);
                }
            }
        });

    }

    /**
     * This loader keeps no list of its own, so callers get null rather than an empty list.
     */
    @Override
    protected List listAds() {
        return null;
    }
}
