// Stand-in for the Batch SDK's ad formats.
package com.batch.android.adunit;

public enum AdFormat {
    INTERSTITIAL, NATIVE
}
