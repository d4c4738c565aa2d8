/*
 * Saves and reads one channel string in private preferences. apply updates the in-memory
 * preferences at once and writes to disk later, so a getChannel call straight after a save already
 * sees the new value. getChannel returns defaultChannel only when nothing has been saved.
 */
package com.brivovex.sdk.union.util;

import android.content.Context;

/**
 * The channel last used, kept in the NorteriaConfig preferences under YW_JH_CHANNEL.
 */
public class ChannelUtils {
    private static final String SP_NAME = "NorteriaConfig";
    private static final String KEY_CHANNEL = "YW_JH_CHANNEL";

    public static void saveChannelBySharedPreferences(Context context, String channel) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_CHANNEL, channel).apply();
    }

    public static String getChannel(Context context, String defaultChannel) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_CHANNEL, defaultChannel);
    }
}
