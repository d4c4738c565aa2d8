// Plain stand-in of the Toutiao (ByteDance) AppLog SDK com.bytedance.applog.AppLog: it sends
// nothing, it only records and logs the calls it receives (CALLS lets a test look at them).
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    static void record(String tag, List<String> calls, String call) {
        calls.add(call);
        Log.d(tag, call);
    }

    public static void init(Context context, InitConfig config) {
        record("AppLog", CALLS, "init(" + config + ")");
    }

    public static void onPause(Context context) {
        record("AppLog", CALLS, "onPause()");
    }

    public static void onResume(Context context) {
        record("AppLog", CALLS, "onResume()");
    }

    public static void setUserUniqueID(String id) {
        record("AppLog", CALLS, "setUserUniqueID(" + id + ")");
    }
}
