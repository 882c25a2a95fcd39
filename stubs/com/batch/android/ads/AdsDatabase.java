// Stand-in for the Batch SDK's ads database: offline no impression is recorded, so there is none to send.
package com.batch.android.ads;

import android.content.Context;

import com.batch.android.tracker.TrackerEvent;

import java.util.Collections;
import java.util.List;

public final class AdsDatabase implements AdsComponent {
    public AdsDatabase(Context context) {
    }

    public void open() {
    }

    public void close() {
    }

    public void addImpression(TrackerEvent event) {
    }

    public List getImpressions(int quantity) {
        return Collections.emptyList();
    }

    public void deleteImpressions(String[] ids) {
    }

    public void resetImpressions(String[] ids) {
    }

    public void resetPriorityImpressions(String[] ids) {
    }
}
