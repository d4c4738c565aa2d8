/*
 * Formats the current time as text.
 */
package com.brivovex.sdk.union.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Time {

    /**
     * Seconds since the epoch, as text.
     */
    public static String unixTime() {
        // Integer division drops the milliseconds, so 12999 ms gives "12".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The local time as "yyyy-MM-dd HH:mm:ss.SSS", which sorts as text.
     */
    public static String getNowTime() {
        // Locale.US keeps the digits ASCII whatever the device locale is. A new formatter per call
        // means no SimpleDateFormat instance is shared, since that class is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }
}
