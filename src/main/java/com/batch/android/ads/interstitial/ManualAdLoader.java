/*
 * Loads interstitials when a caller asks for a placement, and reports the outcome to that caller's
 * listener. loadForPlacement queues processLoad on the executor, which tries three sources in
 * turn. First is the cached ready ad in loadedAds. Next is a matching ad already in
 * interstitialAds, whose resources are refreshed if it is not ready. Last is a placement
 * webservice call followed by the same lookup. Ready ads are registered and cached per placement
 * until takeAd removes one for display, and listener callbacks are posted through the module
 * manager and dropped once the loader is finished.
 */
package com.batch.android.ads.interstitial;

import com.batch.android.ActionRunner;
import com.batch.android.BatchAdsError;
import com.batch.android.BatchInterstitialListener;
import com.batch.android.FailReason;
import com.batch.android.adunit.Ad;
import com.batch.android.adunit.AdFormat;
import com.batch.android.adunit.AdRequest2;
import com.batch.android.adunit.AdSource;
import com.batch.android.ads.AdsComponent;
import com.batch.android.adunit.InterstitialAd2;
import com.batch.android.condition.ConditionChecker;
import com.batch.android.condition.ModuleConditions;
import com.batch.android.condition.ModuleType;
import com.batch.android.core.Logger;
import com.batch.android.core.PlacementRequest;
import com.batch.android.ads.AdsManager;
import com.batch.android.module.ModuleManager;
import com.batch.android.module.ModuleState;
import com.batch.android.module.ModuleStateListener;
import com.batch.android.webservice.model.RequestCallback;
import com.batch.android.webservice.model.ResponseData;
import com.batch.android.webservice.model.WebserviceCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Ad loader loading interstitials on demand for a placement
 */
public class ManualAdLoader extends BaseAdLoader  {

    /**
     * Simple class linking a specific placement and the listener associated.
     */
    static class PendingLoad {
        public String placement;
        public BatchInterstitialListener listener;

        public PendingLoad(String placement, BatchInterstitialListener listener) {
            this.placement = placement;
            this.listener = listener;
        }
    }

    /**
     * Map linking placements and ads.
     */
    private Map<String, InterstitialAd2> loadedAds;

    /**
     * Constructor
     *
     * @param copyFrom parent loader, used to copy previous ads.
     */
    public ManualAdLoader(AdsComponent component, BaseAdLoader copyFrom) {
        super(component, copyFrom);

        loadedAds = new HashMap<>();
        // Ready ads carry over from a previous ManualAdLoader; any other loader type, or null,
        // leaves the map empty.
        if (copyFrom != null && copyFrom instanceof ManualAdLoader) {
            loadedAds.putAll(((ManualAdLoader)copyFrom).loadedAds);
        }

        // Construction prefetches with a null placement, passing false as the flag of
        // buildPlacementAction; a failure is only logged and no listener is told.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ActionRunner.buildPlacementAction(ModuleManager.getInstance(), placements, null, buildState(), false, AdFormat.INTERSTITIAL, new WebserviceCallback() {
                    @SuppressWarnings("Duplicates")
                    @Override
                    public void onSuccess(final ResponseData data) {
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

    /**
     * Called when an ad is ready.
     *
     * @param ad ad loaded
     * @param pl informations about the query
     */
    private void notifyReady(final Ad ad, final PendingLoad pl) {
        ModuleManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Once the loader is finished the listener is skipped and only a debug line is
                // logged.
                if (isFinished()) {
                    Logger.debug("ManualAdLoader success callback reached while finished");
                } else {
                    pl.listener.onInterstitialReady(pl.placement);
                }
            }
        });
    }

    /**
     * Process the ad query
     * @param pl informations about the query
     */
    private void processLoad(final PendingLoad pl) {
        // Checked here because the loader may finish between queuing and running the load; an
        // aborted load calls no listener.
        if (isFinished()) {
            Logger.debug("Abording query for placement " + pl.placement + ". AdLoader finished");
            return;
        }

        // Placement must be non-null. Names of 0 or more than 200 characters fail fast as
        // UNKNOWN_PLACEMENT, so a 201-character name never reaches the webservice.
        if (pl.placement.length() == 0 || pl.placement.length() > 200) {
            notifyFailure(pl, BatchAdsError.UNKNOWN_PLACEMENT);
            return;
        }

        // A ready ad cached by an earlier load, or copied from the previous loader, answers at
        // once without rechecking conditions.
        Ad loadedAd = loadedAds.get(pl.placement);
        if (loadedAd != null) {
            notifyReady(loadedAd, pl);
            return;
        }

        // findInterstitial does not require readiness, so a matching ad that is not ready yet gets
        // its resources refreshed before the listener hears back.
        InterstitialAd2 ad = findInterstitial(pl.placement);

        if (ad != null) {
            if (ad.isReady()) {
                storeAd(pl.placement, ad);
                notifyReady(ad, pl);
            } else {
                refreshAd(pl, ad);
            }
            return;
        }

        // Nothing local matched, so ask the webservice for this placement and repeat the same
        // lookup on its response.
        ActionRunner.buildPlacementAction(ModuleManager.getInstance(), placements, pl.placement, buildState(), false, AdFormat.INTERSTITIAL, new WebserviceCallback() {
            @Override
            public void onSuccess(final ResponseData data) {
                ModuleManager.getInstance().runWhenState(ModuleState.READY, new Runnable() {
                    @Override
                    public void run() {
                        applyResponse(data);

                        // Check that the webservice result was the correct placement
                        if (!interstitialAds.containsKey(pl.placement)) {
                            notifyFailure(pl, BatchAdsError.UNKNOWN_PLACEMENT);
                            return;
                        }
                        InterstitialAd2 ad = findInterstitial(pl.placement);

                        if (ad != null) {
                            if (ad.isReady()) {
                                storeAd(pl.placement, ad);
                                notifyReady(ad, pl);
                            } else {
                                refreshAd(pl, ad);
                            }
                            return;
                        }

                        notifyFailure(pl, BatchAdsError.NO_AD_AVAILABLE);
                    }
                });
            }

            @Override
            public void onFailure(FailReason reason) {
                // Only a network failure maps to NETWORK_ERROR; every other reason becomes
                // UNEXPECTED_ERROR.
                notifyFailure(pl, reason == FailReason.NETWORK_ERROR ? BatchAdsError.NETWORK_ERROR : BatchAdsError.UNEXPECTED_ERROR);
                Logger.error("Error on PlacementWebservice, reason : " + reason);
            }
        }).run();
    }

    /**
     * Called when no ad has been found.
     *
     * @param pl informations about the query
     * @param error Error executed
     */
    private void notifyFailure(final PendingLoad pl, final BatchAdsError error) {
        ModuleManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (isFinished()) {
                    Logger.debug("ManualAdLoader failure callback reached while finished");
                } else {
                    pl.listener.onFailedToLoadInterstitial(pl.placement, error);
                }
            }
        });
    }

    private void refreshAd(final PendingLoad pl, final Ad ad) {

        // Refresh the ad
        PlacementRequest result = ActionRunner.createRefreshRequest(ModuleManager.getInstance(), ad.getSource(),ad.getSource().getPlacementsFor(AdSource.AdSourceFilter.ALL),  new RequestCallback() {

            @Override
            public void onResourceDownloaded(AdRequest2 request, AdSource source) {
                // lockAds is applied to the downloaded request before the ad is cached and the
                // listener is told it is ready.
                lockAds(request);
                storeAd(pl.placement, ad);
                notifyReady(ad, pl);
            }

            @Override
            public void onResourceDownloadFailed(AdRequest2 request, AdSource source, FailReason reason) {
                notifyFailure(pl, reason == FailReason.NETWORK_ERROR ? BatchAdsError.NETWORK_ERROR : BatchAdsError.UNEXPECTED_ERROR);
            }
        });


        // A null request means no refresh could be built, so the load ends in UNEXPECTED_ERROR and
        // the listener still gets an answer.
        if (result != null) {
            result.run();
        } else {
            // We cannot refresh the Ad, so we give up
            notifyFailure(pl, BatchAdsError.UNEXPECTED_ERROR);
        }
    }

    /**
     * Manual loading does not react to shows or dismissals; a new ad comes only from another
     * loadForPlacement call.
     */
    @Override
    public void onAdShown(Ad ad, String placement) {

    }

    @Override
    public void onAdDismissed(Ad ad, String placement) {

    }

    /**
     * Load an interstitial ad using the specified placement.
     *
     * @param placement placement linked
     * @param listener listener to call when the ad is ready or has failed.
     */
    public void loadForPlacement(final String placement, final BatchInterstitialListener listener) {
        final PendingLoad pl = new PendingLoad(placement, listener);

        // Once the executor rejects work, the load is logged as coming after the loader finished
        // and the listener is never called.
        try {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    processLoad(pl);
                }
            });
        } catch (RejectedExecutionException e) {
            Logger.debug("loadForPlacement called after ad loader finished");
        }
    }

    /**
     * Store ad into {@link #loadedAds}
     *
     * @param placement placement linked to the ad
     * @param ad ad to store
     */
    private void storeAd(String placement, Ad ad) {
        // Ads of any other format are neither registered nor cached, and a placement keeps only
        // the latest ad stored for it.
        if (ad.getFormat() == AdFormat.INTERSTITIAL) {
            registerAd((InterstitialAd2)ad);

            loadedAds.put(placement, (InterstitialAd2)ad);
        }
    }

    /**
     * Select an ad matching the conditions for the placement
     *
     * @param placement placement linked to the ad
     * @return the first matching ad, or null
     */
    final InterstitialAd2 findInterstitial(final String placement) {
        // Same selection as AutomaticAdLoader.takeAd except readiness is not required. The value
        // is read right after addStateListener returns, and OFF state or failed conditions give
        // null.
        final AtomicReference<InterstitialAd2> result = new AtomicReference<>();

        ModuleManager.getInstance().addStateListener(new ModuleStateListener() {
            @Override
            public void onStateChanged(ModuleState moduleState) {
                if (moduleState == ModuleState.OFF) {
                    Logger.warning("Find best ad for placement called in state OFF");
                    return;
                }

                ModuleConditions moduleConditions = (ModuleConditions) ManualAdLoader.this.moduleConditions.get(ModuleType.ADS);
                if ((moduleConditions == null) || ConditionChecker.getInstance().checkModule(ModuleManager.getInstance().getContext(), dataSource, ModuleType.ADS, moduleConditions)) {
                    ModuleConditions placementConditions = (ModuleConditions) ManualAdLoader.this.placementConditions.get(AdsManager.buildPlacementKey(placement, AdFormat.INTERSTITIAL));
                    if (placementConditions == null || ConditionChecker.getInstance().checkPlacement(ModuleManager.getInstance().getContext(), dataSource, placementConditions, AdFormat.INTERSTITIAL, placement)) {
                        List<InterstitialAd2> interstitialList = interstitialAds.get(placement);
                        if (interstitialList != null) {
                            for (InterstitialAd2 it : interstitialList) {
                                if (ConditionChecker.getInstance().matchesAd(ModuleManager.getInstance().getContext(), dataSource, it, placement)) {
                                    result.set(it);
                                    break;
                                }
                            }
                        } else {
                            Logger.warning("No interstitials are available for this placement : " + placement);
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
            Logger.warning("No interstitials matching conditions available for this placement : " + placement);
        }
        return result.get();
    }

    @Override
    public InterstitialAd2 takeAd(String placement, boolean isShow) {
        // Showing removes the ad, so a cached ad is handed out for display once, while a peek with
        // isShow false keeps it; no conditions are checked here.
        if (isShow) {
            return loadedAds.remove(placement);
        } else {
            return loadedAds.get(placement);
        }
    }

    @Override
    protected List listAds() {
        // Returns a copy, so callers changing the list do not touch loadedAds.
        return new ArrayList<>(loadedAds.values());
    }

    @Override
    protected JSONArray toJsonArray(String placement) throws JSONException {
        JSONArray adJsonArray = new JSONArray();

        // The cached ready ad comes first with true passed to toJsonObject, then each candidate
        // from interstitialAds with false; an ad held in both is put twice.
        synchronized (interstitialAds) {
            if (loadedAds.get(placement) != null) {
                adJsonArray.put(toJsonObject(loadedAds.get(placement), true));
            }
            if (interstitialAds.get(placement) != null) {
                for (Ad ad : interstitialAds.get(placement)) {
                    adJsonArray.put(toJsonObject(ad, false));
                }
            }
        }

        return adJsonArray;
    }

    @Override
    protected Collection getPlacementKeys() {
        // Union of placements that have candidates and placements that have a cached ad, so a
        // placement known only from a copied loader is still listed.
        synchronized (interstitialAds) {
            Set<String> keys = new HashSet<>(interstitialAds.keySet());
            keys.addAll(loadedAds.keySet());
            return keys;
        }
    }
}
