/*
 * Single shared object through which the SDK reaches the channel's sign-in and billing interface,
 * answering each call through ICallback with fixed codes. Sign-in answers with a guest account
 * built from ANDROID_ID, both pay methods answer 33, exit answers 17, and the lifecycle, role and
 * order methods only write to the log. initYSDK must run before loginYSDK, because loginYSDK uses
 * the context and callback that initYSDK stores. The two mode flags are plain fields that callers
 * set and read.
 */
package com.norteria.initsdk.sdk;

/*
 * The seam to a channel's sign-in and billing SDK (YSDK / third-party channel). That SDK is not
 * rebuilt here, so the channel answers below are a plain stand-in: sign-in gives a guest channel
 * user taken from the device id, billing answers unpaid, exit asks for the SDK's own exit dialog,
 * and the lifecycle, role and order calls have no channel to reach and only log. The mode flags
 * are real.
 */

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Log;

import com.brivovex.sdk.union.common.SdkInfo;
import com.norteria.sdkpubliclib.isdk.ICallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartySDKImpl {
    private static final String TAG = "ThirdPartySDKImpl";
    private static ThirdPartySDKImpl instance;

    private boolean isYYBSDK = false;
    private boolean isThirPartySDK = false;
    private ICallback ysdkCallback;
    private Context context;

    /**
     * Synchronized so that first calls from several threads still create only one instance.
     */
    public static synchronized ThirdPartySDKImpl getInstance() {
        if (instance == null) {
            instance = new ThirdPartySDKImpl();
        }
        return instance;
    }

    public void setYYBSDK(boolean isYYBSDK) {
        this.isYYBSDK = isYYBSDK;
    }

    public boolean isYYBSDK() {
        return isYYBSDK;
    }

    public void setISThirPartySDK(boolean isThirPartySDK) {
        this.isThirPartySDK = isThirPartySDK;
    }

    public boolean isThirPartySDK() {
        return isThirPartySDK;
    }

    public void init(Application application) {
        Log.d(TAG, "init");
    }

    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
    }

    /**
     * 应用宝初始化，保存登录回调
     */
    public void initYSDK(Activity activity, ICallback callback) {
        Log.d(TAG, "initYSDK");
        // The application context is kept rather than the activity, so the stored reference does
        // not hold on to the screen that called this.
        context = activity.getApplicationContext();
        ysdkCallback = callback;
    }

    public void gameInit(Activity activity, ICallback callback) {
        Log.d(TAG, "gameInit");
    }

    /**
     * 渠道无退出界面，17 表示使用 SDK 自己的退出框
     */
    public void exitGame(Activity activity, ICallback callback) {
        callback.onFinished(17, new JSONObject());
    }

    public void login(Activity activity, ICallback callback) {
        JSONObject data = new JSONObject();
        try {
            // login answers code 0 with the guest account under "msg", while loginYSDK answers
            // 4112 with it under "user_name" through the stored callback, so callers read
            // different keys on the two paths.
            data.put("msg", guestUser(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onFinished(0, data);
    }

    public void loginYSDK(int platform) {
        Log.d(TAG, "loginYSDK platform: " + platform);
        JSONObject data = new JSONObject();
        try {
            data.put("user_name", guestUser(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // ysdkCallback is null until initYSDK has run, and this call then throws
        // NullPointerException.
        ysdkCallback.onFinished(4112, data);
    }

    /**
     * 33 支付失败（未支付）
     */
    public void pay(Activity activity, String data, ICallback callback) {
        Log.d(TAG, "pay: " + data);
        callback.onFinished(33, new JSONObject());
    }

    public void payYSDK(Activity activity, String data, boolean isCanChange, ICallback callback) {
        Log.d(TAG, "payYSDK: " + data);
        // payYSDK answers exactly as pay does: 33 with an empty object.
        callback.onFinished(33, new JSONObject());
    }

    public String getAPPID(Activity activity) {
        return SdkInfo.getInstance().getYAppid();
    }

    public void getOrdersInfo(JSONObject orderInfo) {
        Log.d(TAG, "getOrdersInfo: " + orderInfo);
    }

    public void reportRoleInfo(JSONObject roleInfo) {
        Log.d(TAG, "reportRoleInfo: " + roleInfo);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult: " + requestCode + " " + resultCode);
    }

    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    /**
     * 由设备 ID 得到的游客渠道账号
     */
    private String guestUser(Context context) {
        // For an ANDROID_ID of abc the account is guest_abc; a null id gives guest_null through
        // string concatenation.
        return "guest_" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
