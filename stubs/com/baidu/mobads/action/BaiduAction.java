// Plain stand-in of the Baidu user-action (oCPC) SDK com.baidu.mobads.action.BaiduAction: it
// sends nothing, it only records and logs the calls it receives (CALLS lets a test look at them).
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BaiduAction {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String call) {
        CALLS.add(call);
        Log.d("BaiduAction", call);
    }

    public static void setPrintLog(boolean print) {
        record("setPrintLog(" + print + ")");
    }

    public static void init(Context context, long userActionSetId, String secretKey) {
        record("init(" + userActionSetId + ", " + secretKey + ")");
    }

    public static void setPrivacyStatus(int status) {
        record("setPrivacyStatus(" + status + ")");
    }

    public static void logAction(String type) {
        record("logAction(" + type + ")");
    }

    public static void logAction(String type, JSONObject params) {
        record("logAction(" + type + ", " + params + ")");
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("onRequestPermissionsResult(" + requestCode + ", " + Arrays.toString(permissions)
                + ", " + Arrays.toString(grantResults) + ")");
    }
}
