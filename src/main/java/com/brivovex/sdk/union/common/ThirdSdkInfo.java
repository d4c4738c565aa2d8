/*
 * Static switches for third-party SDKs. TTinfo holds an on/off flag, an app id and name, and a
 * rule object, all set through static setters without locking.
 */
package com.brivovex.sdk.union.common;

import org.json.JSONObject;

public class ThirdSdkInfo {

    /**
     * Toutiao state: switched on by SDKManager when TT_ID and TT_NAME are set, with the price rule
     * of the platform's SHOW_STATUS answer.
     */
    public static class TTinfo {
        private static boolean tt = false;
        private static int aid = 0;
        private static String name = "";
        private static JSONObject rule;

        public static void setTT(boolean on) {
            tt = on;
        }

        public static void setInit(int ttAid, String ttName) {
            aid = ttAid;
            name = ttName;
        }

        public static void setRule(JSONObject ttRule) {
            rule = ttRule;
        }

        public static boolean isTtUp() {
            // Needs both the switch and the aid: setTT(true) without setInit, or setInit with 0,
            // keeps this false.
            return tt && aid != 0;
        }
    }
}
