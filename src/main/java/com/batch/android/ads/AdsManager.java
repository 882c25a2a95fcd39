/*
 * Runs the ads module as a single shared instance: it loads, shows and counts ads, and reports
 * results to the app's listeners. start() first checks that the app is set up for ads. It then
 * reads the impression batch size, opens AdsDatabase, creates the impression tracker and picks an
 * automatic or manual loader from autoLoad, so setAutoLoad must be called while the module is
 * still OFF. The public calls (manual load, display, hasAdReadyForPlacement, loadNativeAd) do
 * their work through ModuleManager only in the READY state, and each result goes back to the app's
 * listener through postCallback. Each impression shown is written to the database and sent by the
 * tracker; onSendSuccess deletes the sent rows and onSendFailure resets them. displayListeners
 * maps an ad's module id to the listener passed to display, so the track* callbacks can find that
 * listener and drop it when the ad closes or is not shown.
 */
package com.batch.android.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.batch.android.AdActivity;
import com.batch.android.AdDisplayListener;
import com.batch.android.Batch;
import com.batch.android.BatchAdsError;
import com.batch.android.BatchAdsListener;
import com.batch.android.BatchInterstitialListener;
import com.batch.android.BatchNativeAd;
import com.batch.android.BatchNativeAdListener;
import com.batch.android.Identifiers;
import com.batch.android.adunit.Ad;
import com.batch.android.adunit.AdFormat;
import com.batch.android.ads.AdsDatabase;
import com.batch.android.ads.AdsImpressionTracker;
import com.batch.android.adunit.InterstitialAd2;
import com.batch.android.ads.interstitial.AutomaticAdLoader;
import com.batch.android.ads.interstitial.BaseAdLoader;
import com.batch.android.ads.interstitial.ManualAdLoader;
import com.batch.android.condition.ConditionChecker;
import com.batch.android.core.Logger;
import com.batch.android.core.Parameters;
import com.batch.android.core.PermissionHelper;
import com.batch.android.core.PlayServicesHelper;
import com.batch.android.core.SystemParameter;
import com.batch.android.core.UrlBuilder;
import com.batch.android.runtime.ModuleManager;
import com.batch.android.runtime.ModuleState;
import com.batch.android.runtime.ModuleStateListener;
import com.batch.android.tracker.ImpressionTracker;
import com.batch.android.tracker.TrackerEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Ads module
 */
public final class AdsManager extends Module implements ImpressionTracker.Listener
{

    /******************************************
     * 
     * Fields
     *
     ******************************************/

    private static AdsManager instance = new AdsManager();

    // DB manager for ads
    AdsDatabase adsDatabase;

    // Module to track the impressions
    ImpressionTracker impressionTracker;

    // Amount of impression in each sync
    int impressionQuantity;

    // Abstract module to peform ad load and ads metrics
    BaseAdLoader impressionTracking;

    /**
     * Defaults to true. start() reads this flag to choose AutomaticAdLoader or ManualAdLoader, and
     * loadAdForPlacementInternal refuses to run while it is true. setAutoLoad can change it only
     * while the module is OFF.
     */
    boolean autoLoad = true;

    /**
     * Flag indicating if an ad is currently being displayed
     */
    private AtomicBoolean displaying = new AtomicBoolean(false);

    /**
     * Map our displayed ad module -> user listener
     */
    Map displayListeners = new HashMap();



    /******************************************
     * 
     * Internal methods
     *
     ******************************************/

    /**
     * Core method to load ad for specified placement
     * 
     * @param placement
     * @param listenerToCall
     */
    private void loadAdForPlacementInternal(final String placement, final Object listenerToCall) {
        // Ensure we are in manual load mode
        if (autoLoad) {
            // This guard is what makes the later cast of impressionTracking to ManualAdLoader
            // hold. start() builds a ManualAdLoader only when autoLoad is false, and the flag
            // cannot change once the module has left OFF.
            Logger.error(false, "Batch.Ads.loadForPlacement called with automatic load mode activated, does nothing.");
            return;
        }

        // Check placement param
        if (placement == null) {
            // A null placement throws here, on the caller's thread. display logs the same case and
            // calls its listener back instead.
            throw new NullPointerException("Batch.Ads.loadForPlacement called with null placement");
        }

        // Prepare the task
        boolean started = ModuleManager.getInstance().runIfState(ModuleState.READY, new Runnable() {
            @Override
            public void run() {
                // The setup check runs inside the task, when the task runs. If a prerequisite is
                // missing, the method only logs and never calls listenerToCall.
                if (!canUseAds(ModuleManager.getInstance().getContext())) {
                    Logger.error(false, "Batch.Ads.loadForPlacement called while your Batch Ads integration is not complete, please check your logcat errors for more details.");
                    return;
                }
                // Preload the ad
                ((ManualAdLoader) impressionTracking).loadForPlacement(placement, new BatchInterstitialListener() {

                    // The loader reports to this wrapper. The wrapper reposts each outcome through
                    // postCallback and turns it into the matching method of whichever listener
                    // type the caller gave.
                    @Override
                    public void onFailedToLoadInterstitial(String placement, BatchAdsError adError) {
                        ModuleManager.getInstance().postCallback(new Runnable() {

                            @Override
                            public void run() {
                                // A null listener is allowed; the load still happens and its
                                // result is simply not reported.
                                if (listenerToCall == null) {
                                    return;
                                }

                                // listenerToCall is typed Object so both public entry points can
                                // share this code. BatchAdsListener is tested first, so an object
                                // that implements both interfaces only receives the
                                // BatchAdsListener method.
                                if (listenerToCall instanceof BatchAdsListener) {
                                    ((BatchAdsListener) listenerToCall).onFailToLoadAdForPlacement(placement, adError);
                                }
                                else
                                    if (listenerToCall instanceof BatchInterstitialListener) {
                                        ((BatchInterstitialListener) listenerToCall).onFailedToLoadInterstitial(placement, adError);
                                    }
                            }
                        });
                    }

                    @Override
                    public void onInterstitialReady(String placement) {
                        ModuleManager.getInstance().postCallback(new Runnable() {

                            @Override
                            public void run() {
                                if (listenerToCall == null) {
                                    return;
                                }

                                if (listenerToCall instanceof BatchAdsListener) {
                                    ((BatchAdsListener) listenerToCall).onAdAvailableForPlacement(placement);
                                }
                                else
                                    if (listenerToCall instanceof BatchInterstitialListener) {
                                        ((BatchInterstitialListener) listenerToCall).onInterstitialReady(placement);
                                    }
                            }
                        });
                    }
                });
            }
        });

        // When runIfState returns false the task did not run. Only this log is written, and the
        // listener is never called.
        if (!started) {
            Logger.error(false, "Batch.Ads.loadForPlacement called when Batch is not started, you must call Batch.onStart before any other action.");
        }
    }


    /**
     * Check if Batch ad is declared in the manifest
     * @return
     */
    private boolean hasAdActivity(Context context) {
        // Builds an explicit intent for AdActivity inside the app's own package. The only question
        // is whether the manifest declares that activity.
        Intent startIntent = new Intent().setClassName(context, AdActivity.class.getName());
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(startIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // An empty result means AdActivity is not declared. canUseAds and start() both treat that
        // as ads being unavailable.
        return infos.size() > 0;
    }

    /**
     * Build a unique key for placement and format.
     * 
     * @param placement
     * @param adFormat
     * @return
     */
    public static String buildPlacementKey(String placement, AdFormat adFormat) {
        // Joins format and placement with a dash. For example, placement "home" with a format
        // whose toString() is "F" gives "F-home".
        return adFormat.toString() + "-" + placement;
    }

    /**
     * Check if we can use the ads module
     * 
     * @return true if we are able to use all components needed to use the ads module
     */
    private boolean canUseAds(Context context) {
        //Ad Activity
        if (!hasAdActivity(context)) {
            // Runs the same four checks as start(), in the same order: AdActivity, Play Services,
            // advertising id allowed, ACCESS_NETWORK_STATE. It returns false at the first failure
            // without logging which check failed, while start() logs each one.
            return false;
        }

        //check GooglePlayService
        if (!PlayServicesHelper.isAvailable(context)) {
            return false;
        }

        //check AdvertisingId
        if (!Batch.shouldUseAdvertisingID()) {
            return false;
        }

        //check ACCESS_NETWORK_STATE
        if (!PermissionHelper.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE, context)) {
            return false;
        }

        // All four prerequisites hold.
        return true;
    }

    /**
     * Build the impression params for an ad
     * 
     * @param ad
     * @param placement
     * @return
     */
    final Map buildImpressionParams(final Ad ad, final String placement) {
        // Becomes the parameter map of the TrackerEvent that trackImpression stores. campaignId is
        // turned into text with String.valueOf, so a campaign id of 42 is stored as "42".
        Map params = new HashMap();
        params.put("viewableId", ad.getViewableId());
        params.put("moduleId", ad.getModuleId());
        params.put("campaignId", String.valueOf(ad.getCampaignId()));
        params.put("placementId", placement);
        return params;
    }


    public static AdsManager getInstance() {
        // The instance is created once in the static initializer and returned from here every
        // time.
        return instance;
    }


    /**
     * Close the database
     */
    private void closeDatabase() {
        // Errors from close are logged and swallowed so that stopping the module cannot throw.
        try {
            if (adsDatabase != null) {
                adsDatabase.close();
            }
        } catch (Exception e) {
            Logger.exception("Error while closing  ads DB", e);
        }
        // The field is nulled even if close failed. After a stop, trackImpression's null check
        // then skips database writes until start() opens a new database.
        adsDatabase = null;
    }


    /******************************************
     * 
     * Processing
     *
     ******************************************/

    /**
     * Retrieve the ad load by specified placement
     * 
     * @param placementId
     * @param format
     * @return The loaded Ad, or null if
     *         - there isn't any loaded ad at the moment for placement
     */
    public Ad getAd(final String placementId, final AdFormat format) {

        // The anonymous Runnable can only capture final locals, so this holder carries the ad out
        // of the task.
        final AtomicReference loadedAd = new AtomicReference();

        // The result is read as soon as runSync returns.
        ModuleManager.getInstance().runSync(new Runnable() {

            @Override
            public void run() {
                // Returns whatever the current loader holds for this placement and format, or null
                // when nothing is loaded.
                loadedAd.set(impressionTracking.getAd(placementId, format));
            }
        });

        return (Ad) loadedAd.get();
    }

    /**
     * Retrieve a list of {@link TrackerEvent} with impression parameters
     * Configured by the impressiontracker.batch.quantity parameter
     * 
     * @return
     */
    @Override
    public List getImpressionsToSend() {
        // The list is filled inside the task and returned to the tracker once runSync has
        // returned.
        final List list = new ArrayList();

        ModuleManager.getInstance().runSync(new Runnable() {

            @Override
            public void run() {
                // impressionQuantity, read from configuration in start(), caps how many stored
                // impressions go into one send.
                List events = adsDatabase.getImpressions(impressionQuantity);

                list.addAll(events);
            }
        });

        return list;
    }

    /**
     * Load a native ad to its state machine
     * @param ad
     * @param listener
     */
    public void loadNativeAd(BatchNativeAd ad, final BatchNativeAdListener listener) {
        // Same as loadNativeAdWithFlags with flags set to 0.
        loadNativeAdWithFlags(ad, listener, 0);
    }

    /**
     * Load a native ad to its state machine
     * 
     * @param ad
     * @param listener
     * @param flags
     */
    public void loadNativeAdWithFlags(final BatchNativeAd ad, final BatchNativeAdListener listener, final int flags) {

        // Check listener
        if (listener == null) {
            // With no listener there is nobody to tell, so the call is only logged.
            Logger.error(false, "Batch.Ads.loadNativeAd called with a null listener, abording.");
            return;
        }

        // Check ad param
        if (ad == null) {
            Logger.error(false, "Batch.Ads.loadNativeAd called with a null ad, calling error callback now.");
            // A null ad is reported at once on the caller's thread. The later failures are posted
            // through postCallback instead.
            listener.onFailToLoadNativeAd(null, BatchAdsError.UNEXPECTED_ERROR);
            return;
        }

        // Postpone the load
        boolean started = ModuleManager.getInstance().runIfState(ModuleState.READY, new Runnable() {

            @Override
            public void run() {
                if (!canUseAds(ModuleManager.getInstance().getContext())) {
                    Logger.error(false, "Batch.Ads.loadNativeAd called while your Batch Ads integration is not complete, please check your logcat errors for more details.");
                    // Setup failure for a native ad is reported to the listener, unlike the manual
                    // interstitial load, which only logs.
                    ModuleManager.getInstance().postCallback(new Runnable() {
                        public void run() {
                            listener.onFailToLoadNativeAd(ad, BatchAdsError.UNEXPECTED_ERROR);
                        }
                    });
                    return;
                }

                // Check ad state
                if (ad.getState() != BatchNativeAd.State.NOT_LOADED) {
                    // A native ad can only be loaded from NOT_LOADED. An ad already loading or
                    // loaded is refused, and both the log and the callback run inside the posted
                    // Runnable.
                    ModuleManager.getInstance().postCallback(new Runnable() {
                        public void run() {
                            Logger.error(false, "Batch.Ads.loadNativeAd called with an already used ad, abording");
                            listener.onFailToLoadNativeAd(ad, BatchAdsError.UNEXPECTED_ERROR);
                        }
                    });
                    return;
                }

                // Ask for a load
                impressionTracking.loadNativeAdWithFlags(ad, listener, flags);
            }
        });

        // If the module is not READY the load is dropped after this log, and the listener is not
        // called.
        if (!started) {
            Logger.error(false, "Batch.Ads.loadNativeAd called when Batch is not started, you must call Batch.onStart before any other action");
        }
    }

    @Override
    public void onSendSuccess(List events) {
        // Called by the impression tracker after a batch was delivered.
        Logger.info("AdImpression : onSendSuccess");

        final List ev = events;

        // State OFF means the module has stopped, and afterStop has nulled adsDatabase. The rows
        // are then left untouched.
        ModuleManager.getInstance().runWithState(new ModuleStateListener() {
            public void run(ModuleState state) {
                if (state == ModuleState.OFF) {
                    return;
                }

                // Collects the event ids so the delivered rows can be deleted in a single call.
                List uuids = new ArrayList();

                for (TrackerEvent event : (List<TrackerEvent>) ev) {
                    uuids.add(event.getId());
                }

                // Once deleted, these impressions are not sent again.
                adsDatabase.deleteImpressions((String[]) uuids.toArray(new String[uuids.size()]));

                // A full batch suggests more rows may be waiting, so another send starts at once.
                // With a quantity of 20, a batch of 20 triggers another send, while a batch of 7
                // ends the chain.
                if (ev.size() == impressionQuantity) {
                    impressionTracker.sendImpressions();
                }
            }
        });
    }

    @Override
    public void onSendFailure(List events) {
        // Called by the impression tracker when a batch could not be delivered.
        Logger.info("AdImpression : onSendFailure");

        final List ev = events;

        ModuleManager.getInstance().runWithState(new ModuleStateListener() {
            public void run(ModuleState state) {
                // Skipped after stop for the same reason as in onSendSuccess.
                if (state == ModuleState.OFF) {
                    return;
                }

                // Events are split by isPriority because the database has a separate reset call
                // for each kind.
                List normalList = new ArrayList();
                List priorityList = new ArrayList();

                for (TrackerEvent event : (List<TrackerEvent>) ev) {
                    if (!event.isPriority()) {
                        normalList.add(event.getId());
                    }
                    else {
                        priorityList.add(event.getId());
                    }
                }

                // Each reset runs only for a non-empty group, so an empty id array is never passed
                // in.
                if (!normalList.isEmpty()) {
                    adsDatabase.resetImpressions((String[]) normalList.toArray(new String[normalList.size()]));
                }

                if (!priorityList.isEmpty()) {
                    // Priority rows go back through their own reset call. The rows stay in the
                    // database rather than being deleted.
                    adsDatabase.resetPriorityImpressions((String[]) priorityList.toArray(new String[priorityList.size()]));
                }
            }
        });

    }

    @Override
    public String getName() {
        // Module name reported to the runtime.
        return "ads";
    }

    @Override
    public int isEnabled() {
        // Reports 1 when ads can be used and 0 otherwise. A null context gives 0 without running
        // canUseAds.
        int v = 0;
        Context ctx = ModuleManager.getInstance().getContext();

        if (ctx != null && canUseAds(ctx)) {
            v = 1;
        }

        return v;
    }

    @Override
    public void afterStart() {
        // Do nothing
    }

    @Override
    public void beforeStop() {
        // impressionTracking is still null if start() returned early or failed before creating it,
        // hence the check.
        if (impressionTracking != null) {
            impressionTracking.stop();
        }
    }

    @Override
    public void afterStop() {
        // The database is closed only after the module has stopped, so nothing during beforeStop
        // loses its database.
        closeDatabase();
    }



    /******************************************
     * 
     * Public API
     *
     ******************************************/

    /**
     * Set the auto load mode of Ads Module.
     * 
     * @param autoLoad
     *            with the auto load behavior (true) or manual load behavior (false)
     */
    public void setAutoLoad(final boolean autoLoad) {
        // runIfState with OFF makes the assignment happen only before the module starts. A false
        // result means the flag was left unchanged.
        boolean wasNotStarted = ModuleManager.getInstance().runIfState(ModuleState.OFF, new Runnable() {
            public void run() {
                AdsManager.this.autoLoad = autoLoad;
            }
        });

        if (!wasNotStarted) {
            Logger.error(false, "Batch.Ads.setAutoLoad called when Batch is already started, you must call it before the start of your application, typically on your Application.onCreate");
        }

    }

    /**
     * Load an ad for the given placement, in manual load mode.
     * 
     * @param placement
     *            The name of the placement, must be not null
     * @param listener
     *            The listener notified of the load result
     */
    public void loadAdForPlacement(String placement, BatchAdsListener listener) {
        // The listener is cast to Object so both load entry points share one internal method.
        loadAdForPlacementInternal(placement, (Object) listener);
    }

    /**
     * Load an interstitial for the given placement, in manual load mode.
     * 
     * @param placement
     *            The name of the placement, must be not null
     * @param listener
     *            The listener notified of the load result
     */
    public void loadInterstitial(String placement, BatchInterstitialListener listener) {
        // Same path as loadAdForPlacement; only the listener interface differs.
        loadAdForPlacementInternal(placement, (Object) listener);
    }

    /**
     * Display an ad for the given placement.
     * If an ad is prepared succesfully for this placement, it will be displayed.
     *
     * @param activity
     * 			The Activity this is called from
     * @param placement
     * 			The name of the displayed placement, must be not null
     */
    public boolean display(final Activity activity, final String placement, final AdDisplayListener listener) {

        // Check cross ads to avoid faster ads
        if (!displaying.compareAndSet(false, true)) {
            // compareAndSet lets only one display call through at a time. The finally block clears
            // the flag when this call returns, so the guard covers calls that overlap, not the
            // whole time AdActivity is on screen.
            Logger.error(false, "Batch.Ads.display called while another ad is being displayed.");
            ModuleManager.getInstance().postCallback(new Runnable() {
                public void run() {
                    if (listener != null) {
                        listener.onNoAdDisplayed();
                    }
                }
            });
            return false;
        }

        // Starts as false so every early return reports that no ad was shown.
        boolean kickResult = false;
        try {
            // Check activity param
            if (activity == null) {
                Logger.error(false, "Batch.Ads.display called with a null activity.");
                ModuleManager.getInstance().postCallback(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onNoAdDisplayed();
                        }
                    }
                });
                // The finally block still clears the displaying flag on this return.
                return kickResult;
            }

            // Check placement param
            if (placement == null) {
                Logger.error(false, "Batch.Ads.display called with a null placement reference.");
                ModuleManager.getInstance().postCallback(new Runnable() {
                    public void run() {
                        if (listener != null) {
                            listener.onNoAdDisplayed();
                        }
                    }
                });
                // A null placement is reported to the listener here, not thrown as in
                // hasAdReadyForPlacement.
                return kickResult;
            }

            // Display flag
            final AtomicBoolean isDisplayed = new AtomicBoolean(false);
            // kickResult records whether the task ran in READY. isDisplayed records whether the
            // task actually started the activity, and the two are combined at the end.
            kickResult = ModuleManager.getInstance().runIfState(ModuleState.READY, new Runnable() {
                public void run() {
                    try {
                        if (!canUseAds(ModuleManager.getInstance().getContext())) {
                            Logger.error(false, "Batch.Ads.display called while your Batch Ads integration is not complete, please check your logcat errors for more details.");
                            isDisplayed.set(false);
                            ModuleManager.getInstance().postCallback(new Runnable() {
                                public void run() {
                                    if (listener != null) {
                                        listener.onNoAdDisplayed();
                                    }
                                }
                            });
                            return;
                        }
                        // display passes true to takeAd, while hasAdReadyForPlacement passes false
                        // to the same method. A null result means no ad is ready for this
                        // placement.
                        InterstitialAd2 legacyAd = impressionTracking.takeAd(placement, true);
                        if (legacyAd == null) {
                            ModuleManager.getInstance().postCallback(new Runnable() {
                                public void run() {
                                    if (listener != null) {
                                        listener.onNoAdDisplayed();
                                    }
                                }
                            });
                        }
                        else
                            if (displayListeners.containsKey(legacyAd.getModuleId())) {
                                // A listener is already registered under this module id, so an
                                // earlier display of the same ad has not been closed or reported
                                // as not shown. The call reports no ad.
                                isDisplayed.set(false);
                                Logger.error(false, "Batch.Ads.display : a runtime error ocurred during ad display, maybe you called Batch.Ads.display twice in a row?");
                                ModuleManager.getInstance().postCallback(new Runnable() {
                                    public void run() {
                                        if (listener != null) {
                                            listener.onNoAdDisplayed();
                                        }
                                    }
                                });
                            }
                            else {
                                // Start the activity
                                Intent adIntent = new Intent(activity, AdActivity.class);
                                // The ad and placement travel to AdActivity under the keys "ba_ad"
                                // and "ba_placement", which must match the keys the activity
                                // reads.
                                adIntent.putExtra("ba_ad", legacyAd);
                                adIntent.putExtra("ba_placement", placement);
                                activity.startActivity(adIntent);
                                // Passing 0 for both animations turns off the window transition
                                // when AdActivity opens.
                                activity.overridePendingTransition(0, 0);
                                // Set only after startActivity returned without throwing.
                                isDisplayed.set(true);
                                if (listener != null) {
                                    // Registering links later trackClick, trackCancel, trackClose,
                                    // trackNoDisplay and trackImpression calls for this module id
                                    // back to the caller. A null listener is never stored.
                                    displayListeners.put(legacyAd.getModuleId(), listener);
                                }
                            }
                    } catch (Exception e) {
                        // Catch any exception to avoid application crash
                        Logger.exception("Error while starting AdActivity for placement " + placement, e);
                        // Any exception inside the task is turned into a no-ad callback and a
                        // false result, so it does not reach the app.
                        ModuleManager.getInstance().postCallback(new Runnable() {
                            public void run() {
                                if (listener != null) {
                                    listener.onNoAdDisplayed();
                                }
                            }
                        });
                        isDisplayed.set(false);
                    }
                }
            });

            if (!kickResult) {
                Logger.error(false, "Batch.Ads.display called when Batch is not started, you must call Batch.onStart before any other action");
                // In this branch the listener is called through the activity's runOnUiThread
                // rather than postCallback.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                listener.onNoAdDisplayed();
                            }
                        }
                    });
                }
            }

            // Example: the module is READY but takeAd returned null, so kickResult is true,
            // isDisplayed is false, and display returns false.
            kickResult = kickResult && isDisplayed.get();

            return kickResult;
        } finally {
            // Runs on every return, including the early null-argument returns, so a later display
            // call can get through.
            displaying.set(false);
        }
    }

    /**
     * Has an ad ready for the placement.
     * If an ad is prepared succesfully for this placement, it will return true
     * <p>
     * 
     * @param placement
     *            The name of the displayed placement, must be not null
     */
    public boolean hasAdReadyForPlacement(final String placement) {
        // Check placement param
        if (placement == null) {
            // A null placement throws here, while display logs the same case instead.
            throw new NullPointerException("Batch.Ads.hasAdReadyForPlacement called with null placement");
        }

        // Stays false when the module is not READY or the setup is incomplete, so those cases read
        // as "no ad ready".
        final AtomicBoolean hasAdReady = new AtomicBoolean(false);

        ModuleManager.getInstance().runIfState(ModuleState.READY, new Runnable() {

            @Override
            public void run() {
                if (!canUseAds(ModuleManager.getInstance().getContext())) {
                    Logger.error(false, "Batch.Ads.hasAdReadyForPlacement called while your Batch Ads integration is not complete, please check your logcat errors for more details.");
                    return;
                }

                // Asks takeAd with false, the flag that display sets to true.
                hasAdReady.set((impressionTracking.takeAd(placement, false) != null));
            }
        });

        return hasAdReady.get();
    }

    /**
     * Start the ads module. See {@link Module#start()}
     */
    @Override
    public void start() {
        // Without AdActivity in the manifest the module stays quietly inactive, and every later
        // public call fails its own checks.
        boolean hasAdActivity = hasAdActivity(ModuleManager.getInstance().getContext());
        if (!hasAdActivity) {
            Logger.info("Batch.Ad not activated");
            //We are not able to start due to missing AdActivity
            return;
        }

        // Each later prerequisite failure is logged as an error and leaves the module without a
        // database, tracker or loader.
        if (!PlayServicesHelper.isAvailable(ModuleManager.getInstance().getContext())) {
            Logger.error(false, "Batch.Ads : Batch Ads require Google Play Services up-to-date, please include GooglePlayServices into your app (at least core module), more info: https://docs.example/");
            return;
        }

        if (!Batch.shouldUseAdvertisingID()) {
            Logger.error(false, "Batch.Ads : Batch Ads requires AdvertisingId, you should allow usage in the Config. More info: https://docs.example/");
            return;
        }

        if (!PermissionHelper.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE, ModuleManager.getInstance().getContext())) {
            Logger.error(false, "Batch.Ads : Batch Ads requires the permission android.permission.ACCESS_NETWORK_STATE. More info: https://docs.example/");
            return;
        }

        try {
            // Load config file
            Parameters config = Parameters.getInstance(ModuleManager.getInstance().getContext());
            // A missing or non-numeric value makes parseInt throw. The catch below then skips the
            // database, tracker and loader setup.
            impressionQuantity = Integer.parseInt(config.get("impressiontracker.batch.quantity"));

            adsDatabase = new AdsDatabase(ModuleManager.getInstance().getContext());
            // The database must be open before the tracker's first send, because that send reads
            // impressions from it.
            adsDatabase.open();

            // The tracker is created only once and is reused when the module starts again.
            if (impressionTracker == null) {
                impressionTracker = new AdsImpressionTracker(ModuleManager.getInstance(), this);
            }

            // Starts sending impressions already stored in the database as soon as the module
            // starts.
            impressionTracker.sendImpressions();

            // The new loader receives the previous loader, which is null on the first start, along
            // with the database.
            impressionTracking = autoLoad ? new AutomaticAdLoader(adsDatabase, impressionTracking) : new ManualAdLoader(adsDatabase, impressionTracking);
        } catch (Exception e) {

            // Catch any exception to avoid application crash
            Logger.exception("Error while starting impression tracking module", e);
        }

    }


    /**
     * Track click on the ad
     * 
     * @param ad
     * @param placement
     */
    public void trackClick(final Ad ad, final String placement) {
        // The listener is looked up by module id inside the posted callback. Nothing happens if
        // display was given no listener.
        ModuleManager.getInstance().postCallback(new Runnable() {
            public void run() {
                AdDisplayListener adDisplayListener = (AdDisplayListener) displayListeners.get(ad.getModuleId());
                if (adDisplayListener != null) {
                    adDisplayListener.onAdClicked();
                }
            }
        });
    }

    /**
     * Track cancel action on the ad
     * 
     * @param ad
     * @param placement
     */
    public void trackCancel(final Ad ad, final String placement) {
        // Same lookup as trackClick; the listener stays registered, because only close or
        // no-display removes it.
        ModuleManager.getInstance().postCallback(new Runnable() {
            public void run() {
                AdDisplayListener adDisplayListener = (AdDisplayListener) displayListeners.get(ad.getModuleId());
                if (adDisplayListener != null) {
                    adDisplayListener.onAdCancelled();
                }
            }
        });
    }

    /**
     * Track close action on the ad
     * remove the registered AdDisplayListener from the map of listeners for the moduleId
     * 
     * @param ad
     * @param placement
     */
    public void trackClose(final Ad ad, final String placement) {
        // Notifies the listener that the ad closed, then unregisters it.
        ModuleManager.getInstance().postCallback(new Runnable() {
            public void run() {
                // Removing the entry lets a later display of an ad with the same module id pass
                // the duplicate check.
                AdDisplayListener adDisplayListener = (AdDisplayListener) displayListeners.get(ad.getModuleId());
                if (adDisplayListener != null) {
                    adDisplayListener.onAdClosed();
                    //Clear the registered listener
                    displayListeners.remove(ad.getModuleId());
                }
            }
        });
    }

    /**
     * Track no display of the ad
     * 
     * @param ad
     * @param placement
     */
    public void trackNoDisplay(final Ad ad, final String placement) {
        // A null ad skips the listener lookup, but onAdDismissed below is still called with it.
        if (ad != null) {
            ModuleManager.getInstance().postCallback(new Runnable() {
                public void run() {
                    AdDisplayListener adDisplayListener = (AdDisplayListener) displayListeners.get(ad.getModuleId());
                    if (adDisplayListener != null) {
                        adDisplayListener.onNoAdDisplayed();
                        //Clear the registered listener
                        displayListeners.remove(ad.getModuleId());
                    }
                }
            });
        }

        // The loader is told about the dismissal straight away, while the listener call above is
        // posted.
        impressionTracking.onAdDismissed(ad, placement);
    }


    /**
     * Track display of the ad
     * 
     * @param ad
     * @param placement
     */
    public void trackImpression(final Ad ad, final String placement) {

        // After stop the impression is neither recorded nor reported to the loader, but the
        // onAdDisplayed callback below is still posted.
        ModuleManager.getInstance().runWithState(new ModuleStateListener() {
            public void run(ModuleState state) {
                if (state == ModuleState.OFF) {
                    return;
                }

                // Passes the impression to ConditionChecker along with the database, before the
                // impression is stored.
                ConditionChecker.getInstance().registerImpression(adsDatabase, ad, placement);

                // Add an impression to database
                if (adsDatabase != null) {
                    // The event is stamped with the current time in milliseconds and named after
                    // the module id. A module id "m1" gives "impression-m1".
                    TrackerEvent event = new TrackerEvent(ModuleManager.getInstance().getContext(), new Date().getTime(), "impression-" + ad.getModuleId(), buildImpressionParams(ad, placement));

                    adsDatabase.addImpression(event);

                    // Ask for tracking only when an impression has been added
                    impressionTracker.sendImpressions();
                }

                // Call metrics from impression
                impressionTracking.onAdShown(ad, placement);
            }
        });

        // Only InterstitialAd2 ads notify the display listener, since only display registers
        // listeners, and it only shows InterstitialAd2.
        if (ad instanceof InterstitialAd2) {
            ModuleManager.getInstance().postCallback(new Runnable() {
                public void run() {
                    AdDisplayListener adDisplayListener = (AdDisplayListener) displayListeners.get(ad.getModuleId());
                    if (adDisplayListener != null) {
                        adDisplayListener.onAdDisplayed();
                    }
                }
            });
        }
    }

    /**
     * Builds a click url for the provided ad
     * 
     * @param ad
     *            The ad
     * @param text
     * 			The placement
     * @return
     */
    public Uri buildClickUrl(Ad ad, String text) {
        // Stays null only if both the builder and the fallback parse fail to give a value.
        Uri uri = null;

        try {
            // Starts from the ad's click URL and appends identifiers only when they are available.
            UrlBuilder clickUri = new UrlBuilder(ad.getClickUrl(), null, null);
            String id = Identifiers.getInstance(ModuleManager.getInstance().getContext()).getAdvertisingId();
            if (id != null) {
                // The advertising id is added only when Identifiers returns one. The Android id
                // below follows the same rule.
                clickUri.addParameter(SystemParameter.ADVERTISING_ID.key, id);
            }

            id = Identifiers.getInstance(ModuleManager.getInstance().getContext()).getAndroidId();
            if (id != null) {
                clickUri.addParameter(SystemParameter.ANDROID_ID.key, id);
            }

            // The text argument, a placement, is always appended under "plt", so the placement is
            // added even when neither id is.
            clickUri.addParameter("plt", text);

            uri = Uri.parse(clickUri.build().toString());

        } catch (Exception e) {
            Logger.exception("Error while building click url", e);
            // If building the URL fails, the raw click URL is used without any added parameters.
            uri = Uri.parse(ad.getClickUrl());
        }

        return uri;
    }


}
