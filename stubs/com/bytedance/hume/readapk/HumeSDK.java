// Plain stand-in of the Toutiao (ByteDance) channel reader com.bytedance.hume.readapk.HumeSDK:
// reads the channel that the Toutiao packaging writes into the APK Signing Block (ID-value pair
// 0x71031, plain UTF-8 text) of the APK the app runs from; null when absent.
package com.bytedance.hume.readapk;

import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;

import java.nio.charset.StandardCharsets;

public class HumeSDK {
    private static final int CHANNEL_BLOCK_ID = 0x71031;

    public static String getChannel(Context context) {
        byte[] value = WalleChannelReader.readApkBlockValue(context, CHANNEL_BLOCK_ID);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }
}
