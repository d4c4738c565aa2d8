/*
 * Produces the JSON body for CPS reports by adding the app's package name, app key meta-data and
 * version name to the caller's parameters.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

public class CPSUtil {

    /**
     * The parameters with the app's identity, as JSON text.
     */
    public static String toContent(Context context, HashMap<String, String> param) {
        // Starts from a copy of the caller's map. A caller key named package_name, app_key or
        // version_name is overwritten below.
        JSONObject content = new JSONObject(param);
        // All three puts share one try. If the version lookup fails, the first two keys are
        // already in place and the text is still returned without version_name.
        try {
            content.put("package_name", context.getPackageName());
            content.put("app_key", Util.getMetaData(context, "YW_APPKEY"));
            content.put("version_name", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content.toString();
    }
}
