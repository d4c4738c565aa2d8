/*
 * Posts ad-channel event reports to the platform's report URL with OkHttpUtils and reduces the
 * answer to a string for SDKCommonCallback. The callback is called from either onError or
 * onResponse, so it must not be null.
 */
package com.brivovex.sdk.union.util;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

public class NetUtils {

    public interface SDKCommonCallback {
        void result(String result);
    }

    /**
     * Reports an event of an ad channel to the platform. Answers the response text when the
     * platform accepts it ({"code":200}), otherwise "".
     */
    public static void sdkReport(int channel, int type, String imei, String oaid, String userId,
                                 String money, String tradeNo, final SDKCommonCallback callback) {
        // Null strings are sent as empty values through text, so every field is always present in
        // the form.
        OkHttpUtils.post().url(COMMON_URL.SDK_REPORT)
                .addParams("jh_app_id", SdkInfo.getInstance().getAppKey())
                .addParams("channel", String.valueOf(channel))
                .addParams("type", String.valueOf(type))
                .addParams("imei", text(imei))
                .addParams("oaid", text(oaid))
                .addParams("user_id", text(userId))
                .addParams("money", text(money))
                .addParams("trade_no", text(tradeNo))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("sdkReport error: " + e.getMessage());
                callback.result("");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("sdkReport: " + response);
                boolean ok = false;
                try {
                    // A body that is not JSON, or whose code is missing or not 200, leaves ok
                    // false. For example, {"code":500} and plain text both answer "".
                    ok = new JSONObject(response).optInt("code") == 200;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.result(ok ? response : "");
            }
        });
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
