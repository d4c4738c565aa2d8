/*
 * Writes debug messages to the Android log under the CPS_SDK tag.
 */
package com.norteria.sdkpubliclib.cps;

import android.util.Log;

public class SPTools {
    private static final String TAG = "CPS_SDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
