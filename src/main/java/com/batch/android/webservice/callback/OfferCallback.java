/*
 * Logs a failed request as an error and, on success, passes each offer of the result to the shared
 * CallbackDispatcher one at a time, in list order.
 */
package com.batch.android.webservice.callback;

import com.batch.android.FailReason;
import com.batch.android.Offer;
import com.batch.android.ads.CallbackDispatcher;
import com.batch.android.core.Logger;
import com.batch.android.webservice.model.WebServiceCallback;
import com.batch.android.webservice.model.WebServiceResult;

import java.util.List;

/**
 * Callback handing the offers of a webservice result to the dispatcher
 */
public final class OfferCallback implements WebServiceCallback {
    @Override
    public void onError(FailReason failReason) {
        Logger.error("Error on callback WS : " + failReason.toString());
    }

    @Override
    public void onResult(WebServiceResult result) {
        // The raw field is cast without a check, so an element of another type fails only when the
        // loop reaches it.
        List<Offer> tmpOfferList = (List<Offer>) result.offers;
        for (Offer ofr : tmpOfferList) {
            CallbackDispatcher.getInstance().handleOffer(ofr);
        }
    }
}
