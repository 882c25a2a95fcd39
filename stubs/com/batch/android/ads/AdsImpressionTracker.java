// Stand-in for the Batch SDK's impression sender: offline every send fails, so the listener keeps its events.
package com.batch.android.ads;

import com.batch.android.runtime.ModuleManager;
import com.batch.android.tracker.ImpressionTracker;

public final class AdsImpressionTracker implements ImpressionTracker {
    private final ImpressionTracker.Listener listener;

    public AdsImpressionTracker(ModuleManager manager, ImpressionTracker.Listener listener) {
        this.listener = listener;
    }

    @Override
    public void sendImpressions() {
        listener.onSendFailure(listener.getImpressionsToSend());
    }
}
