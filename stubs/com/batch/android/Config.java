// Stand-in for the Batch SDK configuration: offline, the API key is never sent anywhere.
package com.batch.android;

public final class Config {
    public Config(String apiKey) {
    }
}
