/*
 * Keeps the interstitial and native ads received from the placement webservice, grouped by
 * placement, and runs native ad loads on one background thread. applyResponse replaces the stored
 * ads and module conditions. It then locks the interstitials whose resources are already on disk,
 * or downloads those resources and locks the ads once each download succeeds.
 * loadNativeAdWithFlags looks for a matching native ad and queries the webservice when none
 * matches. It then picks a resource declination from the flags, downloads it if needed and reports
 * through ModuleManager.post, unless stop was called first. Every access to either ad map
 * synchronizes on the interstitialAds map.
 */
package com.batch.android.ads.interstitial;

import com.batch.android.ActionRunner;
import com.batch.android.BatchAdsError;
import com.batch.android.BatchNativeAd;
import com.batch.android.BatchNativeAdListener;
import com.batch.android.FailReason;
import com.batch.android.adunit.Ad;
import com.batch.android.ads.AdDataSource;
import com.batch.android.adunit.AdFormat;
import com.batch.android.adunit.AdRequest2;
import com.batch.android.adunit.AdSource;
import com.batch.android.adunit.AdSource.AdSourceFilter;
import com.batch.android.ads.AdUtils;
import com.batch.android.adunit.InterstitialAd2;
import com.batch.android.ads.NativeAd2;
import com.batch.android.condition.ConditionChecker;
import com.batch.android.condition.ConditionsException;
import com.batch.android.condition.ModuleCapping;
import com.batch.android.condition.ModuleConditions;
import com.batch.android.condition.ModuleType;
import com.batch.android.core.Logger;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interstitial and native ads loader
 * 
 */
public abstract class BaseAdLoader implements RequestCallback
{
    /**
     * Set only by stop and read through isFinished; once true, posted native ad callbacks are
     * dropped instead of reaching the listener.
     */
    private boolean stopped = false;

    /**
     * Passed to ConditionChecker for every capping lookup and condition check; the constructor
     * rejects null.
     */
    protected AdDataSource          dataSource;
    /**
     * Sent with each placement webservice request; the constructor copies it from a previous
     * loader and applyResponse replaces the reference outright.
     */
    protected List                  placements;

    /**
     * Interstitial ads keyed by placement. This map is also the lock object for nativeAds, so
     * readers and writers of either map synchronize on it.
     */
    protected Map<String, List<InterstitialAd2>> interstitialAds;
    /**
     * Native ads keyed by placement, each value a List of NativeAd2; it is a raw type, so every
     * read is cast where it is used.
     */
    protected Map                   nativeAds;
    /**
     * Conditions keyed by module type; findNativeAd reads the ADS entry before any native ad may
     * be served.
     */
    protected Map                   moduleConditions;
    /**
     * Looked up with keys built by AdsManager.buildPlacementKey for the NATIVE format; a missing
     * entry means the placement check is skipped.
     */
    protected Map                   placementConditions;

    /**
     * Single-threaded, so native ad loads run one at a time in the order they were submitted; stop
     * shuts it down.
     */
    protected ExecutorService       executor;

    /**
     * Only the placement list is carried over from old; its ads and conditions are not, so this
     * loader holds no ads until applyResponse runs.
     */
    public BaseAdLoader(AdDataSource dataSource, BaseAdLoader old)
    {
        this.placements = new ArrayList();
        this.interstitialAds = new HashMap();
        this.nativeAds = new HashMap();
        this.moduleConditions = new HashMap();
        this.placementConditions = new HashMap();
        this.executor = Executors.newSingleThreadExecutor();

        if (dataSource == null)
        {
            throw new NullPointerException("dataSource==null");
        }

        this.dataSource = dataSource;

        // old is null for a first loader; copying the entries keeps this list independent of old's
        // list.
        if (old != null && old.placements != null)
        {
            this.placements.addAll(old.placements);
        }
    }

    /**
     * Find an interstitial ad for the given placement
     * 
     * @param placementId
     * @return interstitial ad
     */
    public abstract InterstitialAd2 takeAd(String placementId, boolean embeddedAd);

    /**
     * find an ad that have received data for the given format and place
     * 
     * @param placementId
     * @param format
     * @return
     */
    @SuppressWarnings("unchecked")
    public Ad getAd(String placementId, AdFormat format)
    {
        // Compares placementId against each ad's own getId, not the map key, scanning every
        // placement list; the first match wins. A format other than INTERSTITIAL or NATIVE falls
        // through to null.
        synchronized (interstitialAds)
        {
            if (format == AdFormat.INTERSTITIAL)
            {
                Collection<List<InterstitialAd2>> values = interstitialAds.values();

                for (List<InterstitialAd2> value : values)
                {
                    for (InterstitialAd2 interstitialAd : value)
                    {
                        if (interstitialAd.getId().equals(placementId))
                        {
                            return interstitialAd;
                        }
                    }
                }
            }
            else if (format == AdFormat.NATIVE)
            {
                // nativeAds is read under the interstitialAds lock already held above.
                Collection<List<NativeAd2>> values = nativeAds.values();

                for (List<NativeAd2> value : values)
                {
                    for (NativeAd2 nativeAd : value)
                    {
                        if (nativeAd.getId().equals(placementId))
                        {
                            return nativeAd;
                        }
                    }
                }
            }
            return null;
        }
    }

    /**
     * Marks as locked every stored interstitial, across all placements, whose request equals the
     * given one; native ads are left untouched. Called when a request's resources are found ready
     * or finish downloading.
     */
    @SuppressWarnings("unchecked")
    protected void lockAds(AdRequest2 request)
    {
        synchronized (interstitialAds)
        {
            Collection<List<InterstitialAd2>> values = interstitialAds.values();
            for (List<InterstitialAd2> list : values)
            {
                for (InterstitialAd2 ad : list)
                {
                    if (ad.getRequest().equals(request))
                    {
                        ad.setLocked(true);
                    }
                }
            }
        }
    }

    /**
     * Convert list of ads to JSON
     * 
     * @param placement
     * @return List of ads to JSON
     * @throws JSONException
     */
    @SuppressWarnings("unchecked")
    protected JSONArray toJsonArray(String placement) throws JSONException
    {
        JSONArray data = new JSONArray();
        synchronized (interstitialAds)
        {

            // A placement with no entry yields an empty array; locked is written as false for
            // every ad, whatever the ad's own lock state.
            if (interstitialAds.get(placement) != null)
            {
                List<InterstitialAd2> list = (List<InterstitialAd2>) interstitialAds.get(placement);
                for (Ad ad : list)
                {
                    data.put(toJsonObject(ad, false));
                }
            }
        }
        return data;
    }

    /**
     * Convert an ad to JSON
     * 
     * @param ad
     * @param locked
     * @return JSON
     * @throws JSONException
     */
    @SuppressWarnings("unchecked")
    protected JSONObject toJsonObject(Ad ad, boolean locked) throws JSONException
    {
        // Produces {id, viewableId, locked}, where locked comes from the argument rather than from
        // the ad.
        JSONObject data = new JSONObject();
        data.put("id", ad.getId());
        data.put("viewableId", ad.getViewableId());
        data.put("locked", locked);
        return data;
    }

    /**
     * Convert a capping to JSON
     * 
     * @param capping
     * @return JSON
     * @throws JSONException
     */
    @SuppressWarnings("unchecked")
    protected JSONObject toJsonObject(ModuleCapping capping) throws JSONException
    {
        // Produces {daily, lifetime} from the capping's getters.
        JSONObject data = new JSONObject();
        data.put("daily", capping.getDaily());
        data.put("lifetime", capping.getLifetime());
        return data;
    }

    /**
     * Stop the loader, allow no further callbacks
     */
    public void stop()
    {
        // shutdown() lets already queued loads finish, but their listener callbacks are then
        // dropped by the isFinished checks.
        stopped = true;
        executor.shutdown();
    }

    /**
     * Track an interstitial ad impression
     * 
     * @param ad
     * @param token
     */
    public abstract void onAdShown(Ad ad, String token);

    /**
     * Called when an ad is dismissed or could not be displayed
     * 
     * @param ad
     * @param token
     */
    public abstract void onAdDismissed(Ad ad, String token);

    /**
     * Build a JSON object with the current state
     * 
     * @return JSONObject with the current state
     */
    protected JSONObject buildState()
    {
        // Builds {formats: [interstitial, native], moduleCappings: [ads]}, where each format is
        // {code, placements: [{capping, modules}]}; the result is never null but may lack keys
        // after an error.
        final JSONObject state = new JSONObject();

        JSONArray jsonFormats = new JSONArray();
        try
        {
            JSONObject jsonFormat = new JSONObject();
            jsonFormat.put("code", AdFormat.INTERSTITIAL);

            ModuleCapping capping;
            JSONArray jsonPlacements = new JSONArray();
            // A snapshot copy, so the loop below does not hold the ads lock while ConditionChecker
            // runs.
            Collection<String> placements = getPlacementKeys();

            for (String placement : placements)
            {
                JSONObject jsonPlacement = new JSONObject();
                capping = ConditionChecker.getInstance().getCapping(dataSource, AdFormat.INTERSTITIAL, placement);

                // A placement with no stored capping is reported with a new ModuleCapping keyed by
                // buildPlacementKey(placement, INTERSTITIAL).
                if (capping == null)
                {
                    capping = new ModuleCapping(AdsManager.buildPlacementKey(placement, AdFormat.INTERSTITIAL));
                }
                jsonPlacement.put("capping", toJsonObject(capping));
                // toJsonArray takes the ads lock again just for this placement's list.
                jsonPlacement.put("modules", toJsonArray(placement));
                jsonPlacements.put(jsonPlacement);
            }
            jsonFormat.put("placements", jsonPlacements);
            jsonFormats.put(jsonFormat);

            JSONObject jsonNativeFormat = new JSONObject();
            jsonNativeFormat.put("code", AdFormat.NATIVE);

            JSONArray jsonPlacementsNative = new JSONArray();
            Collection<String> nativePlacements = getNativePlacementKeys();

            for (String placement : nativePlacements)
            {
                JSONObject jsonPlacement = new JSONObject();
                capping = ConditionChecker.getInstance().getCapping(dataSource, AdFormat.NATIVE, placement);

                // Same default as for interstitials, but keyed with the NATIVE format.
                if (capping == null)
                {
                    capping = new ModuleCapping(AdsManager.buildPlacementKey(placement, AdFormat.NATIVE));
                }
                jsonPlacement.put("capping", toJsonObject(capping));
                jsonPlacement.put("modules", toNativeJsonArray(placement));
                jsonPlacementsNative.put(jsonPlacement);
            }
            jsonNativeFormat.put("placements", jsonPlacementsNative);
            jsonFormats.put(jsonNativeFormat);

            state.put("formats", jsonFormats);
        }
        catch (Exception e)
        {
            Logger.error("Error while building current state of auto load module", e);
        }

        // Kept in its own try block, so an exception while building formats still lets the ADS
        // module capping be added.
        JSONArray jsonModuleCappings = new JSONArray();
        try
        {
            JSONObject jsonModuleCapping = new JSONObject();
            jsonModuleCapping.put("moduleType", ModuleType.ADS.toString());
            ModuleCapping capping = ConditionChecker.getInstance().getCapping(dataSource, ModuleType.ADS);
            // Falls back to a new ModuleCapping for ModuleType.ADS when none is stored.
            jsonModuleCapping.put("capping", toJsonObject(capping == null ? new ModuleCapping(ModuleType.ADS) : capping));
            jsonModuleCappings.put(jsonModuleCapping);
            state.put("moduleCappings", jsonModuleCappings);
        }
        catch (Exception e)
        {
            Logger.error("Error while building current state of auto load module", e);
        }

        return state;
    }

    /**
     * buildState iterates the returned copy outside the lock, which is why a copy is returned.
     */
    protected Collection getPlacementKeys()
    {
        synchronized (interstitialAds)
        {
            // Returns a copy of the map's key set.
            return new ArrayList(interstitialAds.keySet());
        }
    }

    /**
     * Callback for downloads started by applyResponse; locking is handed to runWhenState with
     * READY rather than done on the calling thread.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onResourceDownloaded(final AdRequest2 request, AdSource source)
    {
        Logger.debug("Ressource downloaded : " + source.getName());
        ModuleManager.getInstance().runWhenState(ModuleState.READY, new Runnable() {

            @Override
            public void run()
            {
                lockAds(request);
            }
        });
    }

    /**
     * Only logs, so the ads for a failed request stay unlocked.
     */
    @Override
    public void onResourceDownloadFailed(AdRequest2 request, AdSource source, FailReason reason)
    {
        Logger.debug("Ressource download fail : " + source.getName());
    }

    /**
     * Checked inside each posted listener callback, so a stop that comes after posting still
     * suppresses the callback.
     */
    protected boolean isFinished()
    {
        return stopped;
    }

    /**
     * Apply a webservice response: store the received ads and conditions, then download the resources that are not ready yet
     * 
     * @param response
     */
    @SuppressWarnings("unchecked")
    protected void applyResponse(ResponseData response)
    {
        // Both ad maps are cleared and rebuilt under one lock, so readers that synchronize never
        // see a mix of old and new ads.
        synchronized (interstitialAds)
        {
            interstitialAds.clear();
            nativeAds.clear();

            // Each placement in the response gets an entry in both maps, possibly an empty list.
            // For example, a placement with one interstitial yields interstitialAds[p]=[ad] and
            // nativeAds[p]=[]. Ads of any other format are dropped.
            for (String placement : (Set<String>) response.ads.keySet())
            {
                List<InterstitialAd2> interstitialList = new ArrayList<InterstitialAd2>();
                List<NativeAd2> nativeList = new ArrayList<NativeAd2>();

                for (Ad ad : (List<Ad>) response.ads.get(placement))
                {
                    if (ad.getFormat() == AdFormat.INTERSTITIAL)
                    {
                        interstitialList.add((InterstitialAd2) ad);
                        continue;
                    }

                    if (ad.getFormat() == AdFormat.NATIVE)
                    {
                        nativeList.add((NativeAd2) ad);
                    }
                }

                interstitialAds.put(placement, interstitialList);
                nativeAds.put(placement, nativeList);
            }

            moduleConditions.clear();
            // The module conditions are replaced by the response's, still under the same lock.
            moduleConditions.putAll(response.moduleConditions);
        }

        // Assigned outside the lock; the response's list object itself is stored.
        placements = response.placements;

        // Resources still in use are the response's unique ads plus whatever the subclass returns
        // from listAds (null is skipped); cleanUnusedResources receives this combined list.
        List requests = new ArrayList(response.uniqueAds);
        List loaderAds = listAds();
        if (loaderAds != null)
        {
            requests.addAll(loaderAds);
        }
        AdUtils.cleanUnusedResources(ModuleManager.getInstance().getContext(), requests);

        // Each resource request is locked at once if already on disk. Otherwise it is downloaded
        // with this loader as callback, so onResourceDownloaded locks it later.
        for (AdRequest2 request : (Set<AdRequest2>) response.resources)
        {
            if (AdUtils.isReady(ModuleManager.getInstance().getContext(), request, request.getSource(AdSourceFilter.ALL)))
            {
                lockAds(request);
                continue;
            }

            ActionRunner.buildDownloadAction(ModuleManager.getInstance(), request, request.getSource(AdSourceFilter.ALL), this).run();
        }
    }

    /**
     * Ads the subclass still holds; applyResponse adds them to the in-use list and accepts null.
     */
    protected abstract List listAds();

    /**
     * Removes every stored interstitial sharing the ad's viewableId from all placement lists;
     * removal goes through the iterator so the list can change while it is walked.
     */
    @SuppressWarnings("unchecked")
    protected void registerAd(InterstitialAd2 ad)
    {
        synchronized (interstitialAds)
        {
            Collection<List<InterstitialAd2>> values = interstitialAds.values();
            for (List<InterstitialAd2> list : values)
            {

                Iterator<InterstitialAd2> iter = list.iterator();
                while (iter.hasNext())
                {
                    Ad lAd = iter.next();
                    if (ad.getViewableId().equals(lAd.getViewableId()))
                    {
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Uses download flag 0, which findDeclination turns into AdSourceFilter.fromValue(ALL.value -
     * 0).
     */
    public void loadNativeAd(BatchNativeAd nativeAd, BatchNativeAdListener listener)
    {
        loadNativeAdWithFlags(nativeAd, listener, 0);
    }

    public void loadNativeAdWithFlags(final BatchNativeAd ad, final BatchNativeAdListener listener, final int downloadFlags)
    {
        // LOADING is set on the caller's thread before queuing, so the ad reports loading even
        // while earlier loads still occupy the executor.
        ad._setState(BatchNativeAd.State.LOADING);

        executor.execute(new Runnable() {

            @SuppressWarnings("unchecked")
            @Override
            public void run()
            {
                NativeAd2 nativeAd = null;
                try
                {
                    nativeAd = findNativeAd(ad.getPlacementReference());
                }
                catch (ConditionsException e)
                {
                    // No ad found: the webservice is queried below
                }

                /**
                 * Try to fetch new state from the webservice
                 */
                final AtomicReference<FailReason> failReference = new AtomicReference<FailReason>();
                // A first lookup that found nothing or threw ConditionsException leads here to a
                // webservice query.
                if (nativeAd == null)
                {
                    // The request carries the current placements, the buildState JSON, whether
                    // this loader is an AutomaticAdLoader, and the NATIVE format. Failures are
                    // recorded in failReference; successes are applied through runWhenState with
                    // READY.
                    ActionRunner.buildPlacementAction(ModuleManager.getInstance(), placements, ad.getPlacementReference(), buildState(),
                        (BaseAdLoader.this instanceof AutomaticAdLoader), AdFormat.NATIVE, new WebserviceCallback() {

                            @Override
                            public void onFailure(FailReason reason)
                            {
                                failReference.set(reason);
                                Logger.error("Error on PlacementWebservice, reason : " + reason);
                            }

                            @Override
                            public void onSuccess(final ResponseData response)
                            {
                                ModuleManager.getInstance().runWhenState(ModuleState.READY, new Runnable() {

                                    @Override
                                    public void run()
                                    {
                                        applyResponse(response);
                                    }
                                });
                            }
                        }).run();

                    // Second lookup after the webservice call; this time a placement absent from
                    // nativeAds ends the load with UNKNOWN_PLACEMENT.
                    try
                    {
                        nativeAd = findNativeAd(ad.getPlacementReference());
                    }
                    catch (ConditionsException exception)
                    {
                        notifyFailure(ad, listener, BatchAdsError.UNKNOWN_PLACEMENT);
                        return;
                    }
                    // Failure mapping: a recorded NETWORK_ERROR gives NETWORK_ERROR, no recorded
                    // failure gives NO_AD_AVAILABLE, and any other recorded reason gives
                    // UNEXPECTED_ERROR.
                    if (nativeAd == null)
                    {
                        FailReason reason = failReference.get();
                        if (FailReason.NETWORK_ERROR == reason)
                        {
                            notifyFailure(ad, listener, BatchAdsError.NETWORK_ERROR);
                            return;
                        }
                        else if (reason == null)
                        {
                            notifyFailure(ad, listener, BatchAdsError.NO_AD_AVAILABLE);
                            return;
                        }

                        notifyFailure(ad, listener, BatchAdsError.UNEXPECTED_ERROR);
                        return;
                    }
                }

                // Copied into a final local so the download callback below can capture it.
                final NativeAd2 loadedAd = nativeAd;

                // The declination chosen from the flags decides which resources must be present
                // before the ad is reported ready.
                AdSource declination = findDeclination(downloadFlags, loadedAd.getRequest());

                // Resources already on disk: success is reported without any download.
                if (AdUtils.isReady(ModuleManager.getInstance().getContext(), loadedAd.getRequest(), declination))
                {
                    onNativeAdLoaded(ad, loadedAd, listener);
                }
                else
                {
                    ActionRunner.buildDownloadAction(ModuleManager.getInstance(), loadedAd.getRequest(), declination, new RequestCallback() {

                        @Override
                        public void onResourceDownloadFailed(AdRequest2 request, AdSource source, FailReason reason)
                        {
                            // A download failure maps NETWORK_ERROR to NETWORK_ERROR and every
                            // other reason to UNEXPECTED_ERROR.
                            if (FailReason.NETWORK_ERROR == reason)
                            {
                                notifyFailure(ad, listener, BatchAdsError.NETWORK_ERROR);
                            }
                            else
                            {
                                notifyFailure(ad, listener, BatchAdsError.UNEXPECTED_ERROR);
                            }
                        }

                        @Override
                        public void onResourceDownloaded(AdRequest2 request, AdSource source)
                        {
                            onNativeAdLoaded(ad, loadedAd, listener);
                        }
                    }).run();
                }
            }
        });
    }

    /**
     * Notify the listener of a failure
     * 
     * @param ad
     * @param listener
     * @param error
     */
    private void notifyFailure(final BatchNativeAd ad, final BatchNativeAdListener listener, final BatchAdsError error)
    {
        // The listener is called from a Runnable posted through ModuleManager, not on the calling
        // thread. isFinished is checked when that Runnable runs, and LOAD_FAILED is set before the
        // listener is told.
        ModuleManager.getInstance().post(new Runnable() {
            @Override
            public void run()
            {
                if (isFinished())
                {
                    Logger.warning("Native ad loader failure callback reached while finished");
                    return;
                }

                ad._setState(BatchNativeAd.State.LOAD_FAILED);
                listener.onFailToLoadNativeAd(ad, error);
            }
        });
    }

    /**
     * Populate the ad and notify the listener
     * 
     * @param batchAd
     * @param nativeData
     * @param listener
     */
    private void onNativeAdLoaded(final BatchNativeAd batchAd, final NativeAd2 nativeData, final BatchNativeAdListener listener)
    {
        // _setInternalData runs on whichever thread got here, the executor or a download callback;
        // any exception turns the load into an UNEXPECTED_ERROR failure.
        try
        {
            batchAd._setInternalData(nativeData);
        }
        catch (Exception e)
        {
            Logger.error("Error while populating native ad data", e);
            notifyFailure(batchAd, listener, BatchAdsError.UNEXPECTED_ERROR);
            return;
        }

        ModuleManager.getInstance().post(new Runnable() {
            @Override
            public void run()
            {
                if (isFinished())
                {
                    Logger.warning("Native ad loader success callback reached while finished");
                    return;
                }

                // READY is set before onAdReady, so the listener receives an ad already in its
                // ready state.
                batchAd._setState(BatchNativeAd.State.READY);
                listener.onAdReady(batchAd);
            }
        });
    }

    /**
     * Convert list of ads to JSON
     * 
     * @param placement
     * @return List of ads to JSON
     * @throws JSONException
     */
    @SuppressWarnings("unchecked")
    protected JSONArray toNativeJsonArray(String placement) throws JSONException
    {
        JSONArray data = new JSONArray();
        synchronized (interstitialAds)
        {

            // Same output as toJsonArray but read from nativeAds, under the same interstitialAds
            // lock; locked is false for every ad.
            if (nativeAds.get(placement) != null)
            {
                List<NativeAd2> list = (List<NativeAd2>) nativeAds.get(placement);
                for (Ad ad : list)
                {
                    data.put(toJsonObject(ad, false));
                }
            }
        }
        return data;
    }

    /**
     * Find a Native Ad for the given placement
     * 
     * @param placement
     * @return Native ad if found,
     */
    private NativeAd2 findNativeAd(final String placement) throws ConditionsException
    {
        // The listener writes its outcome into these atomics, which are read right after
        // addStateListener returns; only what onStateChanged has set by then decides the result.
        final AtomicBoolean conditionException = new AtomicBoolean(false);
        final AtomicReference<NativeAd2> nativeReference = new AtomicReference<NativeAd2>();

        ModuleManager.getInstance().addStateListener(new ModuleStateListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onStateChanged(ModuleState state)
            {
                // In the OFF state nothing is set, so the method returns null rather than
                // throwing.
                if (state != ModuleState.OFF)
                {
                    ModuleConditions conditions;

                    // Module-level ADS conditions are checked first; failing them returns without
                    // setting anything, which the caller sees as no ad rather than an unknown
                    // placement.
                    conditions = (ModuleConditions) moduleConditions.get(ModuleType.ADS);
                    if (conditions != null)
                    {
                        if (!ConditionChecker.getInstance().checkModule(ModuleManager.getInstance().getContext(), dataSource, ModuleType.ADS, conditions))
                        {
                            Logger.debug("Module type is not matching the conditions");
                            return;
                        }
                    }

                    // Placement conditions come next, keyed by buildPlacementKey(placement,
                    // NATIVE); absent conditions mean no placement check.
                    conditions = (ModuleConditions) placementConditions.get(AdsManager.buildPlacementKey(placement, AdFormat.NATIVE));
                    if (conditions != null)
                    {
                        if (!ConditionChecker.getInstance().checkPlacement(ModuleManager.getInstance().getContext(), dataSource, conditions, AdFormat.NATIVE, placement))
                        {
                            Logger.debug("Format/placement are not matching the conditions");
                            return;
                        }
                    }

                    synchronized (interstitialAds)
                    {
                        List<NativeAd2> list = (List<NativeAd2>) nativeAds.get(placement);
                        // Only a placement missing from nativeAds raises ConditionsException; a
                        // present but empty list just yields null.
                        if (list == null)
                        {
                            conditionException.set(true);
                            return;
                        }

                        // The first ad in list order that passes checkNativeAd is chosen.
                        for (NativeAd2 nativeAd : list)
                        {
                            if (ConditionChecker.getInstance().checkNativeAd(ModuleManager.getInstance().getContext(), dataSource, nativeAd, placement))
                            {
                                nativeReference.set(nativeAd);
                                break;
                            }
                        }
                    }
                }
                else
                {
                    Logger.debug("Find best native ad for placement called in state OFF");
                }
            }
        });

        if (conditionException.get())
        {
            throw new ConditionsException();
        }
        else if (nativeReference.get() == null)
        {
            Logger.debug("No native ad matching conditions available for this placement : " + placement);
            return null;
        }

        // The chosen ad is removed by viewableId from every stored list, so later lookups on these
        // lists cannot return it again.
        removeNativeAd(nativeReference.get());

        return nativeReference.get();
    }

    @SuppressWarnings("unchecked")
    protected Collection getNativePlacementKeys()
    {
        // Copy of the native placement keys taken under the shared lock; buildState iterates it.
        synchronized (interstitialAds)
        {
            return new ArrayList(nativeAds.keySet());
        }
    }

    /**
     * Remove a native ad
     * 
     * @param nativeAd
     */
    @SuppressWarnings("unchecked")
    protected void removeNativeAd(NativeAd2 nativeAd)
    {
        // Removes by viewableId across all placements, so copies of the ad listed under other
        // placements are removed as well.
        synchronized (interstitialAds)
        {
            Collection<List<NativeAd2>> values = nativeAds.values();
            for (List<NativeAd2> list : values)
            {

                Iterator<NativeAd2> iter = list.iterator();
                while (iter.hasNext())
                {
                    Ad lAd = iter.next();
                    if (nativeAd.getViewableId().equals(lAd.getViewableId()))
                    {
                        iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Fallback to the all flag if the requested flag cannot be found
     * 
     * @param downloadFlags
     * @param request
     * @return ad source
     */
    private AdSource findDeclination(final int downloadFlags, final AdRequest2 request)
    {
        // Flags 0 and 1 are subtracted from ALL.value: flag 0 gives fromValue(ALL.value), flag 1
        // gives fromValue(ALL.value - 1). Any other flag, for example 2, logs a warning and keeps
        // ALL.
        try
        {
            AdSourceFilter filter = AdSourceFilter.ALL;

            if (downloadFlags != 0 && downloadFlags != 1)
            {
                Logger.warning("Unknown flags [" + downloadFlags + "], fallback to ALL");
            }
            else
            {
                /**
                 * The filter value is obtained by subtracting the flag from the ALL value
                 */
                filter = AdSourceFilter.fromValue(AdSourceFilter.ALL.value - downloadFlags);
            }

            /**
             * Find requested declination
             */
            AdSource declination = request.getSource(filter);
            if (declination == null)
            {
                /**
                 * No declination to satisfy the flag, fall back to ALL
                 */
                Logger.warning("Unable to find declination for flag " + downloadFlags + ". Fallback on all");
                declination = request.getSource(AdSourceFilter.ALL);
            }

            return declination;
        }
        catch (Exception e)
        {
            // Any exception thrown above also falls back to the ALL source.
            Logger.error("Error while finding declination for flag " + downloadFlags + ". Fallback on all", e);
            return request.getSource(AdSourceFilter.ALL);
        }
    }
}
