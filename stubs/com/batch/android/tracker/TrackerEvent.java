// Stand-in for the Batch SDK's tracked event: offline it is never stored or sent, so only its id is kept.
package com.batch.android.tracker;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

public final class TrackerEvent {
    private final String id = UUID.randomUUID().toString();

    public TrackerEvent(Context context, long date, String name, Map parameters) {
    }

    public String getId() {
        return id;
    }

    public boolean isPriority() {
        return false;
    }
}
