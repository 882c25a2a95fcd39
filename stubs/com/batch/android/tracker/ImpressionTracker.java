// Stand-in for the Batch SDK's impression tracker and the listener that supplies and settles its events.
package com.batch.android.tracker;

import java.util.List;

public interface ImpressionTracker {
    void sendImpressions();

    interface Listener {
        List getImpressionsToSend();

        void onSendSuccess(List events);

        void onSendFailure(List events);
    }
}
