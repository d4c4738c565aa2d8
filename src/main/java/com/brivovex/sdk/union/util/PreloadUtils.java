/*
 * Keeps the application context rather than the passed object, so the static field does not hold
 * on to an activity.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;

public class PreloadUtils {
    private static Context context;

    public static void InitContent(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
