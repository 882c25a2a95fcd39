// Stand-in for the Batch SDK's device identifiers: none is handed out here.
package com.batch.android;

import android.content.Context;

public final class Identifiers {
    private static final Identifiers INSTANCE = new Identifiers();

    public static Identifiers getInstance(Context context) {
        return INSTANCE;
    }

    public String getAdvertisingId() {
        return null;
    }

    public String getAndroidId() {
        return null;
    }
}
