// Stand-in for the Batch SDK's native ad: a placement and its load state; offline it never gets past LOAD_FAILED.
package com.batch.android;

import com.batch.android.ads.NativeAd2;

public final class BatchNativeAd {
    public enum State {
        NOT_LOADED, LOADING, LOAD_FAILED, READY
    }

    private final String placementReference;
    private State state = State.NOT_LOADED;

    public BatchNativeAd(String placementReference) {
        this.placementReference = placementReference;
    }

    public String getPlacementReference() {
        return placementReference;
    }

    public State getState() {
        return state;
    }

    public void _setState(State state) {
        this.state = state;
    }

    /** Offline no ad data ever arrives, so there is nothing to keep. */
    public void _setInternalData(NativeAd2 data) {
    }
}
