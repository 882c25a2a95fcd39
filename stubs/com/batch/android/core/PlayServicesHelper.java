// Stand-in for the Batch SDK's Google Play services check: there are none here.
package com.batch.android.core;

import android.content.Context;

public final class PlayServicesHelper {
    private PlayServicesHelper() {
    }

    public static boolean isAvailable(Context context) {
        return false;
    }
}
