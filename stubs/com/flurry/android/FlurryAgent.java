// Stand-in for the Flurry analytics agent: collects and sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

/**
 * Every method ignores its arguments and does nothing.
 */
public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void logEvent(String eventName, Map<String, String> parameters) {
    }

    public static void onEndSession(Context context) {
    }
}
