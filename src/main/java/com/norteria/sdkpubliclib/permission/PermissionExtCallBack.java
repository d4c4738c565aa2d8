/*
 * Extends PermissionCallBack with a hook that receives the raw request code, permission names and
 * grant results.
 */
package com.norteria.sdkpubliclib.permission;

import android.support.annotation.NonNull;

public interface PermissionExtCallBack extends PermissionCallBack{
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
