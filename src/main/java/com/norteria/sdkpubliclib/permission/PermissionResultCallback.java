/*
 * Receives the raw request code, permission names and grant results of a permission request.
 */
package com.norteria.sdkpubliclib.permission;

import android.support.annotation.NonNull;

public interface PermissionResultCallback {
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
