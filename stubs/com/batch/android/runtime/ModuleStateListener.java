// Stand-in for the Batch SDK's runtime state listener.
package com.batch.android.runtime;

public interface ModuleStateListener {
    void run(ModuleState state);
}
