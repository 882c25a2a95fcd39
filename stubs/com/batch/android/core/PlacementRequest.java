// Stand-in for the Batch SDK's prepared webservice request: run() sends it (offline it only reports failure).
package com.batch.android.core;

public interface PlacementRequest extends Runnable {
}
