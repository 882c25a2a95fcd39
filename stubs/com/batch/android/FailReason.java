// Stand-in for the Batch SDK's webservice failure reasons.
package com.batch.android;

public enum FailReason {
    NETWORK_ERROR, INVALID_CODE, UNEXPECTED_ERROR
}
