/*
 * Singleton that posts the app key, appId and channelUser (null values sent as empty) to the
 * platform's mapping URL and reports the outcome through ICallback. Each request ends in one
 * onFinished call, from either onError or onResponse.
 */
package com.brivovex.sdk.union.util;

import android.app.Activity;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * Maps a channel account (third-party SDK sign-in) to a platform account.
 */
public class ThirdSdkUniqueCommon {
    private static final ThirdSdkUniqueCommon instance = new ThirdSdkUniqueCommon();

    public static ThirdSdkUniqueCommon getInstance() {
        return instance;
    }

    /**
     * Answers 229 with the mapped account ({"user_id", "user_name", "token"}), otherwise the
     * platform's code (-1 when there is none) with {"msg": ...}.
     */
    public void getMapThirdSdk(Activity activity, String channelUser, final ICallback callback, String appId) {
        OkHttpUtils.post().url(COMMON_URL.THIRD_SDK_MAP)
                .addParams("jh_app_id", SdkInfo.getInstance().getAppKey())
                .addParams("app_id", appId == null ? "" : appId)
                .addParams("channel_user", channelUser == null ? "" : channelUser)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("third sdk map error: " + e.getMessage());
                // A null exception message becomes the text "null" through String.valueOf.
                callback.onFinished(-1, message(String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(String response, int id) {
                Log.i("third sdk map: " + response);
                int code = -1;
                JSONObject data = null;
                // msg starts as the raw body, so a body that is not JSON is reported as itself,
                // with code -1.
                String msg = response;
                try {
                    JSONObject object = new JSONObject(response);
                    code = object.optInt("code", -1);
                    data = object.optJSONObject("data");
                    msg = object.optString("msg", response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (code == 229 && data != null) {
                    callback.onFinished(229, data);
                } else {
                    // 229 without a data object is turned into -1, so 229 only ever reaches the
                    // callback with data. For example, {"code":229} gives -1 with msg set to the
                    // whole body, and {"code":500,"msg":"x"} gives 500 with {"msg":"x"}.
                    callback.onFinished(code == 229 ? -1 : code, message(msg));
                }
            }
        });
    }

    private static JSONObject message(String msg) {
        JSONObject object = new JSONObject();
        try {
            object.put("msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
