// Stand-in for the Batch SDK's URL builder: adds query parameters to a URL through android.net.Uri.
package com.batch.android.core;

import android.net.Uri;

import java.util.Map;

public final class UrlBuilder {
    private final Uri.Builder builder;

    /**
     * @param parameters query parameters to add, or null
     * @param fragment fragment to set, or null to keep the URL's own
     */
    public UrlBuilder(String url, Map<String, String> parameters, String fragment) {
        builder = Uri.parse(url).buildUpon();
        if (parameters != null) {
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                addParameter(parameter.getKey(), parameter.getValue());
            }
        }
        if (fragment != null) {
            builder.fragment(fragment);
        }
    }

    public void addParameter(String name, String value) {
        builder.appendQueryParameter(name, value);
    }

    public Uri build() {
        return builder.build();
    }
}
