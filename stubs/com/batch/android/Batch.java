// Stand-in for the Batch SDK entry point: offline, the SDK never starts, so no offer or ad reaches the app.
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

public final class Batch {
    private Batch() {
    }

    public static void setConfig(Config config) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** No advertising ID is used here. */
    public static boolean shouldUseAdvertisingID() {
        return false;
    }

    public static final class Unlock {
        private Unlock() {
        }

        /** No offer is ever redeemed, so the listener is never called. */
        public static void setUnlockListener(BatchUnlockListener listener) {
        }
    }
}
