// Stand-in for the Batch SDK's permission check.
package com.batch.android.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * True when the caller or app holds the permission.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static boolean hasPermission(String permission, Context context) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
