// Stand-in for the Batch SDK's offer and code callback dispatcher: offline no offer or code result ever arrives.
package com.batch.android.ads;

import com.batch.android.FailReason;
import com.batch.android.Offer;

import org.json.JSONObject;

public final class CallbackDispatcher {
    private static final CallbackDispatcher INSTANCE = new CallbackDispatcher();

    public static CallbackDispatcher getInstance() {
        return INSTANCE;
    }

    public void handleOffer(Offer offer) {
    }

    public void onCodeSuccess(String code, JSONObject data) {
    }

    public void onCodeFailure(String code, FailReason reason, JSONObject data) {
    }
}
