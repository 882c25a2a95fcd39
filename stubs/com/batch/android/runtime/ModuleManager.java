// Stand-in for the Batch SDK's runtime manager: offline Batch never starts, so the state stays OFF and no offer arrives.
package com.batch.android.runtime;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.batch.android.Offer;

public final class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    /** Batch was never started with a context. */
    public Context getContext() {
        return null;
    }

    /** Runs the task if the runtime is in that state (always OFF) and tells whether it ran. */
    public boolean runIfState(ModuleState state, Runnable task) {
        if (state != ModuleState.OFF) {
            return false;
        }
        task.run();
        return true;
    }

    public void runWithState(ModuleStateListener listener) {
        listener.run(ModuleState.OFF);
    }

    public void runSync(Runnable task) {
        task.run();
    }

    public void execute(Runnable task) {
        task.run();
    }

    /** Runs the callback on the main thread. */
    public void postCallback(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Offline no offer is ever received, and none unlocks anything. */
    public void handleOffer(Offer offer) {
    }
}
