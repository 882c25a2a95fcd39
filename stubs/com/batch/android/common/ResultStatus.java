// Stand-in for the Batch SDK's code redemption status.
package com.batch.android.common;

public enum ResultStatus {
    SUCCESS, CONDITIONAL, INVALID
}
