// Stand-in for the Batch SDK's webservice and download actions: offline, every request fails with NETWORK_ERROR.
package com.batch.android;

import com.batch.android.adunit.AdFormat;
import com.batch.android.adunit.AdRequest2;
import com.batch.android.adunit.AdSource;
import com.batch.android.core.PlacementRequest;
import com.batch.android.module.ModuleManager;
import com.batch.android.webservice.model.RequestCallback;
import com.batch.android.webservice.model.WebserviceCallback;

import java.util.List;

import org.json.JSONObject;

public final class ActionRunner {
    private ActionRunner() {
    }

    public static PlacementRequest buildPlacementAction(ModuleManager manager, List placements, String placement, JSONObject state, boolean automatic, AdFormat format, WebserviceCallback callback) {
        return () -> callback.onFailure(FailReason.NETWORK_ERROR);
    }

    public static PlacementRequest buildDownloadAction(ModuleManager manager, AdRequest2 request, AdSource source, RequestCallback callback) {
        return () -> callback.onResourceDownloadFailed(request, source, FailReason.NETWORK_ERROR);
    }

    /** Nothing can be refreshed offline: null, as for a source that cannot be refreshed. */
    public static PlacementRequest createRefreshRequest(ModuleManager manager, AdSource source, List placements, RequestCallback callback) {
        return null;
    }

    /** Launch actions only come with a webservice response, which never arrives offline. */
    public static void run(com.batch.android.runtime.ModuleManager manager, List launchActions) {
    }

    /** A code is never redeemed offline. */
    public static void run(com.batch.android.runtime.ModuleManager manager, String code, List conditions) {
    }
}
