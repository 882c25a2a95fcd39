// Stand-in for the Batch SDK's module state listener.
package com.batch.android.module;

public interface ModuleStateListener {
    void onStateChanged(ModuleState state);
}
