// Stand-in for the Batch SDK's runtime states.
package com.batch.android.runtime;

public enum ModuleState {
    OFF, READY
}
