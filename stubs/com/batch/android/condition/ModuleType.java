// Stand-in for the Batch SDK's module types.
package com.batch.android.condition;

public enum ModuleType {
    ADS
}
