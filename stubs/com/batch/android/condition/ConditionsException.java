// Stand-in for the Batch SDK's "unknown placement" exception.
package com.batch.android.condition;

public class ConditionsException extends Exception {
}
