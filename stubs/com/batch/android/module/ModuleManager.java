// Stand-in for the Batch SDK's module runtime (as the ad loaders see it): offline Batch never starts, so the state stays OFF.
package com.batch.android.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class ModuleManager {
    private static final ModuleManager INSTANCE = new ModuleManager();

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    /** Batch was never started with a context. */
    public Context getContext() {
        return null;
    }

    /** Tells the listener the current state, which is always OFF. */
    public void addStateListener(ModuleStateListener listener) {
        listener.onStateChanged(ModuleState.OFF);
    }

    /** Runs the task at once if the runtime is in that state; it never reaches another one. */
    public void runWhenState(ModuleState state, Runnable task) {
        if (state == ModuleState.OFF) {
            task.run();
        }
    }

    /** Runs the task on the main thread. */
    public void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
