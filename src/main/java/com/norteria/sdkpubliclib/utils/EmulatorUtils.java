/*
 * Decides whether the device looks like an emulator by matching Build fields against names used by
 * emulator images. It returns the answer as a short JSON text instead of a boolean.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.os.Build;

public class EmulatorUtils {

    /**
     * JSON text {"isEmulator": bool}, decided from the build fields.
     */
    public static String isEmulator(Context context) {
        // A single match is enough. Any device whose fields contain one of these words, emulator
        // or not, is reported as an emulator.
        boolean isEmulator = Build.FINGERPRINT.startsWith("generic")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MODEL.contains("sdk_gphone")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.equals("sdk")
                || Build.PRODUCT.equals("google_sdk")
                || Build.PRODUCT.contains("sdk_gphone")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
        // Built by string concatenation, so a boolean prints bare, for example
        // {"isEmulator":false}.
        return "{\"isEmulator\":" + isEmulator + "}";
    }
}
