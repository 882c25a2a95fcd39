// Stand-in for the Batch SDK's start webservice response: offline none is ever received.
package com.batch.android.webservice.model;

import com.batch.android.common.ResultStatus;

import java.util.List;

import org.json.JSONObject;

/**
 * Null or empty lists count as absent; a code counts when it is non-null.
 */
public final class WebServiceResponse {
    public List offers;
    public List runtimeOffers;
    public List dispatchedOffers;
    public List launchActions;
    public String code;
    public ResultStatus status;
    public List conditions;
    public JSONObject successData;
    public JSONObject failureData;

    public boolean hasLaunchActions() {
        return launchActions != null && !launchActions.isEmpty();
    }

    public boolean hasCodeResult() {
        return code != null;
    }

    public boolean hasConditions() {
        return conditions != null && !conditions.isEmpty();
    }
}
