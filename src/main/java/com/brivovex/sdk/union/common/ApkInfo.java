/*
 * Reads the running app's version name and package name from the package manager.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class ApkInfo {

    /**
     * versionName of the running package, "" when it has none.
     */
    public static String getApkVersion(Context context) {
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; "" is returned so callers never get
            // null.
            return version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }
}
