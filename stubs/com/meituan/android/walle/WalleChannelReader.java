// Small replacement of the Walle channel reader (com.meituan.android.walle), not served by the
// registry. Reads the channel info that a packaging tool writes into the APK Signing Block of the
// APK the app runs from: ID-value pair 0x71777777 holding UTF-8 JSON such as
// {"channel":"xx","k":"v"}. Answers the default/null when the APK, the block or the entry is absent.
package com.meituan.android.walle;

import android.content.Context;

import org.json.JSONObject;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class WalleChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final String BLOCK_MAGIC = "APK Sig Block 42";

    public static String getChannel(Context context, String defaultValue) {
        String channel = get(context, "channel");
        return channel == null ? defaultValue : channel;
    }

    public static String get(Context context, String key) {
        try {
            byte[] value = readApkBlockValue(context, CHANNEL_BLOCK_ID);
            if (value == null) {
                return null;
            }
            JSONObject info = new JSONObject(new String(value, StandardCharsets.UTF_8));
            return info.has(key) ? info.optString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Value of the ID-value pair {@code id} in the APK Signing Block of the APK the context runs
     * from, or null when there is none or the file cannot be read. Also used by HumeSDK.
     */
    public static byte[] readApkBlockValue(Context context, int id) {
        try (RandomAccessFile apk = new RandomAccessFile(apkPath(context), "r")) {
            long cdStart = centralDirectoryOffset(apk);
            if (cdStart < 32) {
                return null;
            }
            // The block ends with its size (uint64) and the 16-byte magic, right before the central directory.
            byte[] footer = new byte[24];
            apk.seek(cdStart - 24);
            apk.readFully(footer);
            if (!BLOCK_MAGIC.equals(new String(footer, 8, 16, StandardCharsets.US_ASCII))) {
                return null;
            }
            long size = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN).getLong(0);
            long blockStart = cdStart - size - 8;
            if (size < 24 || blockStart < 0) {
                return null;
            }
            // Pairs: uint64 length (of id + value), uint32 id, value.
            long pos = blockStart + 8;
            long end = cdStart - 24;
            while (pos + 12 <= end) {
                apk.seek(pos);
                long length = Long.reverseBytes(apk.readLong());
                int pairId = Integer.reverseBytes(apk.readInt());
                if (length < 4 || pos + 8 + length > end) {
                    return null;
                }
                if (pairId == id) {
                    byte[] value = new byte[(int) (length - 4)];
                    apk.readFully(value);
                    return value;
                }
                pos += 8 + length;
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String apkPath(Context context) {
        String path = context.getApplicationInfo().sourceDir;
        return path != null ? path : context.getPackageCodePath();
    }

    /** Central directory offset from the End Of Central Directory record, or -1. */
    private static long centralDirectoryOffset(RandomAccessFile apk) throws Exception {
        long fileLength = apk.length();
        if (fileLength < 22) {
            return -1;
        }
        // The record is 22 bytes plus a comment of at most 65535 bytes, at the end of the file.
        int tailLength = (int) Math.min(fileLength, 22 + 0xFFFF);
        byte[] tail = new byte[tailLength];
        apk.seek(fileLength - tailLength);
        apk.readFully(tail);
        ByteBuffer buf = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = tailLength - 22; i >= 0; i--) {
            if (buf.getInt(i) == 0x06054b50 && (buf.getShort(i + 20) & 0xFFFF) == tailLength - 22 - i) {
                return buf.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }
}
