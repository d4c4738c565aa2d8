/*
 * Reads application meta-data and the device maker, and holds one process-wide flag.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class Util {
    // 应用宝首次登录
    public static boolean YYB_LOGIN_FIRST = true;

    /**
     * Application meta-data value as text, "" when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. The resulting NullPointerException
            // lands in the catch, so "" is returned. A numeric value such as 5 comes back as "5".
            Object value = appInfo.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
