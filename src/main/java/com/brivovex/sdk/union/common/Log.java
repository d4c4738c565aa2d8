/*
 * Wraps android.util.Log under one fixed tag; String.valueOf makes a null message print as "null".
 */
package com.brivovex.sdk.union.common;

public class Log {
    private static final String TAG = "YOUYUN";

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, String.valueOf(msg));
    }
}
