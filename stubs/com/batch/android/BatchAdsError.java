// Stand-in for the Batch SDK's ad load errors.
package com.batch.android;

public enum BatchAdsError {
    UNKNOWN_PLACEMENT, NO_AD_AVAILABLE, NETWORK_ERROR, UNEXPECTED_ERROR
}
