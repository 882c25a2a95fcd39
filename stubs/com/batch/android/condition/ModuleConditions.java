// Stand-in for the Batch SDK's module and placement display conditions, which only a webservice response carries.
package com.batch.android.condition;

public final class ModuleConditions {
    private ModuleConditions() {
    }
}
