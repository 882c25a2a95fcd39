// Stand-in for the Batch SDK's server-side parameters: offline none is known.
package com.batch.android.core;

import android.content.Context;

public final class Parameters {
    private static final Parameters INSTANCE = new Parameters();

    public static Parameters getInstance(Context context) {
        return INSTANCE;
    }

    public String get(String key) {
        return null;
    }
}
