/*
 * Takes a webservice response apart in a fixed order. Runtime offers go to the runtime manager,
 * and dispatched and plain offers go to the shared CallbackDispatcher. Launch actions and
 * conditional codes go to ActionRunner through the manager's execute, and a code result goes to
 * the dispatcher as a success or a failure. Errors reach the dispatcher only when they carry a
 * status. The manager given at construction is required and is used for every later call.
 */
package com.batch.android.webservice.callback;

import com.batch.android.ActionRunner;
import com.batch.android.FailReason;
import com.batch.android.Offer;
import com.batch.android.ads.CallbackDispatcher;
import com.batch.android.common.ResultStatus;
import com.batch.android.runtime.ModuleManager;
import com.batch.android.webservice.model.ResponseListener;
import com.batch.android.webservice.model.WebServiceResponse;

import java.util.List;

/**
 * Callback for the client response
 */
public final class ResponseCallback implements ResponseListener {

    /**
     * Runtime manager
     */
    ModuleManager runtimeManager;

    public ResponseCallback(ModuleManager runtimeManager) {
        super();
        // Failing here keeps onResponse from meeting a null manager later.
        if (runtimeManager == null) {
            throw new NullPointerException("runtimeManager==null");
        }

        this.runtimeManager = runtimeManager;
    }

    @Override
    public void onError(FailReason reason, String status) {
        // Send reason to callback
        if (status != null) {
            CallbackDispatcher.getInstance().onCodeFailure(status, reason, null);
        }
    }

    @Override
    public void onResponse(final WebServiceResponse response) {
        if (!response.runtimeOffers.isEmpty()) {
            for (Offer offer : (List<Offer>) response.runtimeOffers) {
                this.runtimeManager.handleOffer(offer);
            }
        }

        if (!response.dispatchedOffers.isEmpty()) {
            for (Offer offer : (List<Offer>) response.dispatchedOffers) {
                CallbackDispatcher.getInstance().handleOffer(offer);
            }
        }

        // Run launch actions
        if (response.hasLaunchActions()) {
            // The Runnable holds on to response, so launchActions is read whenever the manager
            // runs it, not at this point.
            this.runtimeManager.execute(new Runnable() {
                @Override
                public void run() {
                    ActionRunner.run(runtimeManager, response.launchActions);
                }
            });
        }

        // Plain offers are dispatched after the launch actions have been handed to execute.
        for (Offer offer : (List<Offer>) response.offers) {
            CallbackDispatcher.getInstance().handleOffer(offer);
        }

        // Report the code result to the callback
        if (response.hasCodeResult()) {
            if (response.status == ResultStatus.SUCCESS) {
                CallbackDispatcher.getInstance().onCodeSuccess(response.code, response.successData);
            } else if (response.status == ResultStatus.CONDITIONAL && response.hasConditions()) {
                this.runtimeManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        ActionRunner.run(runtimeManager, response.code, response.conditions);
                    }
                });
            } else {
                // INVALID maps to INVALID_CODE; every other status, CONDITIONAL without conditions
                // included, maps to UNEXPECTED_ERROR.
                CallbackDispatcher.getInstance().onCodeFailure(response.code,
                        response.status == ResultStatus.INVALID ? FailReason.INVALID_CODE : FailReason.UNEXPECTED_ERROR,
                        response.failureData);
            }
        }
    }
}
