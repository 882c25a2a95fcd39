// Stand-in for the Batch SDK's module states.
package com.batch.android.module;

public enum ModuleState {
    OFF, READY
}
