// Stand-in for the Batch SDK's device parameter keys.
package com.batch.android.core;

public enum SystemParameter {
    ADVERTISING_ID("adid"), ANDROID_ID("andid");

    public final String key;

    SystemParameter(String key) {
        this.key = key;
    }
}
