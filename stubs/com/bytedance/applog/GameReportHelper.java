// Plain stand-in of the Toutiao (ByteDance) AppLog SDK's game events
// com.bytedance.applog.GameReportHelper: it sends nothing, it only records and logs the events
// (CALLS lets a test look at them).
package com.bytedance.applog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void onEventCreateGameRole(String roleId) {
        AppLog.record("GameReportHelper", CALLS, "onEventCreateGameRole(" + roleId + ")");
    }

    public static void onEventUpdateLevel(int level) {
        AppLog.record("GameReportHelper", CALLS, "onEventUpdateLevel(" + level + ")");
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        AppLog.record("GameReportHelper", CALLS, "onEventRegister(" + method + ", " + isSuccess + ")");
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNum,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        AppLog.record("GameReportHelper", CALLS, "onEventPurchase(" + contentType + ", " + contentName + ", "
                + contentId + ", " + contentNum + ", " + paymentChannel + ", " + currency + ", " + isSuccess
                + ", " + currencyAmount + ")");
    }
}
