// Stand-in for the Batch SDK's display capping of a placement or module: a new one has counted nothing.
package com.batch.android.condition;

public final class ModuleCapping {
    public ModuleCapping(String placementKey) {
    }

    public ModuleCapping(ModuleType type) {
    }

    public int getDaily() {
        return 0;
    }

    public int getLifetime() {
        return 0;
    }
}
