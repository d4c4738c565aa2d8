/*
 * Reports activation, login, registration and purchase events to a backend form endpoint and, once
 * that backend's sdkReport call answers, to the BaiduAction SDK. init reads the action id and
 * secret from manifest metadata and builds the shared JSON content string. It starts BaiduAction
 * only when its first sdkReport returns non-empty text, which also sets isCanReport. Event methods
 * call setParams to refresh user_id and jh_channel, then updateBaiDuLog posts a signed form.
 * Because imei, oaid, content, user_id and jh_channel are mutable fields shared by every call,
 * initOaid and init must run before any event.
 */
package com.norteria.baidu.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.google.gson.Gson;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.AbstractCPSImpl;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.LoginParameter;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.cps.RoleParameter;
import com.norteria.sdkpubliclib.cps.SPTools;
import com.norteria.sdkpubliclib.cps.UserParameter;
import com.norteria.sdkpubliclib.permission.PermissionCallBack;
import com.norteria.sdkpubliclib.permission.PermissionManager;
import com.norteria.sdkpubliclib.permission.PermissionResultCallback;
import com.norteria.sdkpubliclib.utils.CPSUtil;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.util.NetUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import site.leojay.tools.sdk.SDKAnnotation;

@SDKAnnotation(packageName = "com.brivovex.sdk.cps", sdkName = "CPSTools", interClasses = {CPSSDKInterface.class}, interInstanceMethodNames = {"getInstance"})
public class BaiDuCpsSDK extends AbstractCPSImpl {
    private Activity activity;
    // Holds the text "null" until init reads the metadata; the init callback passes baiduIdStr to
    // Long.parseLong, so the metadata must be a decimal number.
    private String baiduIdStr = "null";
    private String baiduKeyStr = "null";
    private String jh_channel = "debug";
    private String imei = "";
    // Kept as the text "null" rather than a Java null, because it is sent directly as a form
    // value; setParams follows the same convention.
    private String user_id = "null";
    // Set by init through CPSUtil.toContent; payResultEvent and updateBaiDuLog parse it as JSON,
    // so events must come after init.
    private String content;
    private String oaid = "";
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String YW_SDK_SP_NAME = "NorteriaConfig";
    // Preference key that stays true (its default) until the server answers an AppActive post with
    // code 200.
    private String BAIDU_FIRST_IN = "baidu_sdk_first_in";
    // Cleared when the user rejects READ_PHONE_STATE, so startApp stops asking for the rest of the
    // process.
    private boolean isFirst = true;
    private int sdkChannel = 4;
    // Set only when init's sdkReport returns non-empty text; gates the BaiduAction calls in
    // baiduActive and in the permission callback.
    private boolean isCanReport = false;

    @Override
    public void initOaid(Context context, CPSSDKInterface.CPSCallbackListener<CPSSDKInterface.DeviceIdCallBack> callbackListener) {
        // The supplied callback stores the device ids that every later report reads, so it should
        // fire before init copies oaid into its parameter map.
        callbackListener.oaid(new CPSSDKInterface.DeviceIdCallBack() {
            @Override
            public void oaid(String oaid_imei, boolean support, String oaid, String requestId) {
                BaiDuCpsSDK.this.oaid = oaid;
                BaiDuCpsSDK.this.imei = oaid_imei;
                SPTools.d("Baidu oaid ：" + oaid);
            }
        });
    }

    @Override
    public void init(Application application) {

        baiduIdStr = Util.getMetaData(application, "BaiduUserActionID");
        baiduKeyStr = Util.getMetaData(application, "BaiduSecretKey");
        HashMap<String, String> param = new HashMap<>();
        param.put("baidu_id", baiduIdStr);
        param.put("baidu_key", baiduKeyStr);
        param.put("os_version", Build.VERSION.RELEASE);
        param.put("phone_model", Build.MODEL);
        // Reads oaid as it is at this moment; if the device id callback has not fired yet, the map
        // gets an empty string.
        param.put("oaid", oaid);
        sp = application.getSharedPreferences(YW_SDK_SP_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
        // Channel saved earlier under YW_JH_CHANNEL, falling back to "debug" when none has been
        // stored.
        String mJhChannel = sp.getString("YW_JH_CHANNEL", "debug");
        Log.e("百度数据_channel_id", mJhChannel);
        // Resets user_id to the text "null" and sets the channel that later reports use until an
        // event calls setParams again.
        setParams(null, imei, mJhChannel);
        content = CPSUtil.toContent(application, param);
        // Report type 1 carries only device ids; the user, money and order arguments are null.
        NetUtils.sdkReport(sdkChannel, 1, imei, oaid, null, null, null, new NetUtils.SDKCommonCallback() {

            @Override
            public void result(String result) {
                // An empty reply leaves BaiduAction uninitialised and isCanReport false, so later
                // BaiduAction calls guarded by that flag are skipped.
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                isCanReport = true;
                // Runs BaiduAction setup inside a throwaway Application's onCreate through
                // Instrumentation.callApplicationOnCreate, while passing the real application to
                // BaiduAction.init.
                Instrumentation instrumentation = new Instrumentation();
                instrumentation.callApplicationOnCreate(new Application() {
                    public void onCreate() {
                        super.onCreate();
                        BaiduAction.setPrintLog(true);
                        BaiduAction.init(application, Long.parseLong(baiduIdStr), baiduKeyStr);
                        BaiduAction.setPrivacyStatus(1);
                    }
                });
            }
        });
    }

    @Override
    public void initAct(Activity activity) {
        this.activity = activity;
    }


    @Override
    public void loginEvent(String userId, String sessionId, CPSType.LoginState state, @Nullable LoginParameter param) {
        // Posts activation first if still pending, then takes the channel from param, or keeps the
        // current jh_channel when param is null.
        baiduActive();
        setParams(userId, imei, param == null ? jh_channel : param.getJh_channel());
        updateBaiDuLog(MsgType.Login, null, new OnCallbackListener<PostFormBuilder>() {
            @Override
            public void onBack(PostFormBuilder result) {

            }
        });

    }

    // Called on every login and registration. The flag is cleared only in the response callback of
    // a successful activation post, so each call posts AppActive again until a 200 reply arrives.
    private void baiduActive() {
        if (sp.getBoolean(BAIDU_FIRST_IN, true)) {
            // setPrivacyStatus is reached only after BaiduAction.init has run in the init
            // callback.
            if (isCanReport) {
                BaiduAction.setPrivacyStatus(1);
                Log.d("百度数据上报", "APP_激活");
            }
            updateBaiDuLog(MsgType.AppActive, null, new OnCallbackListener<PostFormBuilder>() {
                @Override
                public void onBack(PostFormBuilder result) {

                }
            });

        }

    }

    @Override
    public void logoutEvent() {

    }

    @Override
    public void roleCreateEvent(String sessionId, RoleParameter param) {

    }

    @Override
    public void roleUpgradeEvent(int level, String sessionId, RoleParameter param) {

    }

    @Override
    public void registerEvent(boolean isRegisterSuccess, @NonNull CPSType.RegisterType type, @Nullable String sessionId, UserParameter param, String data) {
        baiduActive();
        // param is dereferenced directly here, so registration needs a non-null UserParameter.
        setParams(param.getUserId(), imei, param.getJh_channel());
        // Type 2 report uses the user_id field that setParams has just updated; the REGISTER
        // action is logged only when the reply is non-empty.
        NetUtils.sdkReport(sdkChannel, 2, imei, oaid, user_id, null, null, new NetUtils.SDKCommonCallback() {
            @Override
            public void result(String result) {
                if (TextUtils.isEmpty(result)) {
                    return;
                }
                BaiduAction.logAction("REGISTER");
            }
        });

        updateBaiDuLog(MsgType.Register, null, new OnCallbackListener<PostFormBuilder>() {
            @Override
            public void onBack(PostFormBuilder result) {
                // Supplies the caller's data string as the content field of this registration
                // post.
                result.addParams("content", data);
            }
        });

    }

    @Override
    public void payTrainEvent(String tradeNo, double money, @Nullable PayParameter param) {
        // Forwards as a successful payment, converting the numeric pay_type through
        // CPSType.PayType.get.
        payResultEvent(tradeNo, true, money, CPSType.PayType.get(param.getPay_type()), param);
    }

    @Override
    public void payResultEvent(String tradeNo, boolean isSuccess, double money, CPSType.PayType type, @Nullable PayParameter param) {
        // Blank ids are normalised to empty strings so the JSON fields below are always present.
        String newUserId = TextUtils.isEmpty(param.getUser_id()) ? "" : param.getUser_id();
        String appRoleId = TextUtils.isEmpty(param.getApp_role_id()) ? "" : param.getApp_role_id();
        String appRoleName = TextUtils.isEmpty(param.getApp_role_name()) ? "" : param.getApp_role_name();
        String server_id = TextUtils.isEmpty(param.getServer_id()) ? "" : param.getServer_id();
        setParams(param.getUser_id(), imei, param.getJh_channel());
        try {
            JSONObject actionParam = new JSONObject(content);
            actionParam.put("user_id", newUserId);
            actionParam.put("app_role_id", appRoleId);
            actionParam.put("app_role_name", appRoleName);
            actionParam.put("server_id", server_id);
            // Money is converted to hundredths as a double, for example 6.0 becomes 600.0.
            actionParam.put("purchase_money", money * 100);
            actionParam.put("imei", imei);
            actionParam.put("channel", jh_channel);
            // Type 3 report passes the amount as text and the order number; the purchase action is
            // logged only inside its callback.
            NetUtils.sdkReport(sdkChannel, 3, imei, oaid, newUserId, String.valueOf(money), tradeNo, new NetUtils.SDKCommonCallback() {
                @Override
                public void result(String result) {
                    if (TextUtils.isEmpty(result)) {
                        return;
                    }
                    try {
                        // optInt yields 0 when price is missing, which keeps the caller's amount;
                        // otherwise the backend price replaces it, for example 30 becomes 3000.
                        int price = new JSONObject(result).optInt("price");
                        if (price == 0) {
                            BaiduAction.logAction("PURCHASE", actionParam);
                        } else {
                            actionParam.put("purchase_money", price * 100);
                            BaiduAction.logAction("PURCHASE", actionParam);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The order number may be replaced inside updateBaiDuLog by a yw_order_sn value found
            // in content.
            updateBaiDuLog(MsgType.PayResult, tradeNo, new OnCallbackListener<PostFormBuilder>() {
                @Override
                public void onBack(PostFormBuilder result) {
                    // The whole PayParameter is serialised with Gson as the content field.
                    result.addParams("content", new Gson().toJson(param));
                }
            });
            SPTools.d("百度数据SDK支付上报");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    @Override
    public void startApp(Activity activity) {
        // Asks only while isFirst is true and READ_PHONE_STATE is not granted; after a grant, the
        // permission check stops further requests.
        if (isFirst &&
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            try {

                PermissionManager
                        .getInstance()
                        .setPermissionResultCallback2(new PermissionResultCallback() {
                            @Override
                            public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                                // Results go to BaiduAction only once it has been initialised in
                                // init's callback.
                                if (isCanReport) {
                                    BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                                }
                            }
                        })
                        .requestPermissions(activity, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
                            @Override
                            public void reject(String permission) {
                                isFirst = false;
                            }

                            @Override
                            public void alwaysReject(String permission) {
                                isFirst = false;
                            }

                            @Override
                            public void accept(String permission) {

                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void activateEvent() {

    }


    @Override
    public void onSelectServerPage(String serverId) {

    }

    @Override
    public void onCreateRolePage(String serverId) {

    }

    @Override
    public void beginGame(String serverId, RoleParameter param) {

    }

    @Override
    public void requestPermissionResult() {

    }

    @Override
    public void exitAPP() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    // typeCode is sent as the form's type field: 1 activation, 2 login, 3 registration, 4 payment.
    // These codes are separate from the numeric codes passed to sdkReport.
    enum MsgType {
        AppActive(1),
        Login(2),
        Register(3),
        PayResult(4);
        private final int typeCode;

        MsgType(int typeCode) {
            this.typeCode = typeCode;
        }

        public int getTypeCode() {
            return typeCode;
        }
    }


    // Lets each caller add fields to the form before updateBaiDuLog builds and sends it.
    private interface OnCallbackListener<T> {
        void onBack(T result);
    }

    /**
     * 百度数据上报
     *
     * @param msgType 上报类型
     * @param onBack  回调,在onBack中可补充请求参数
     */
    private void updateBaiDuLog(MsgType msgType, String tradeNo, OnCallbackListener<PostFormBuilder> onBack) {
        Log.d("百度数据上报", "上报类型：" + msgType + "  上报内容：" + content + " \nimei: " + imei);
        // A blank order number is sent as the text "null".
        if (TextUtils.isEmpty(tradeNo)) {
            tradeNo = "null";
        }
        // Both a missing channel and the text "null" fall back to "debug", and the field itself is
        // overwritten.
        if (TextUtils.isEmpty(jh_channel) || "null".equals(jh_channel)) {
            jh_channel = "debug";
        }
        Log.e("百度数据上报ChannelId :", jh_channel);
        Log.e("百度数据上报imei :", imei);
        Log.e("百度数据上报content :", content);
        try {
            // Round-trips content through JSONObject; a yw_order_sn or user_id inside it overrides
            // the order number or the user_id field. On a parse error the previous values are
            // kept.
            JSONObject jsonObject = new JSONObject(content);
            content = jsonObject.toString();
            JSONObject jObject = new JSONObject(content);
            tradeNo = jObject.optString("yw_order_sn", tradeNo);
            if (TextUtils.isEmpty(tradeNo)) tradeNo = "null";
            user_id = jObject.optString("user_id", user_id);
        } catch (JSONException e) {
            Log.e("百度数据上报", "updateBaiDuLog: " + e.getMessage());
        }
        // Unix time in seconds, sent as the time field and also used in the signature.
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        // The signature is the MD5 of a fixed prefix followed by the same time string, so the
        // server can recompute it from the time field.
        String md5_str = "SIGN_SALT_PLACEHOLDER" + time;
        String md5 = Cryptography.md5(md5_str);

        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url(COMMON_URL.AD_URL)
                .addParams("time", time)
                .addParams("order_sn", tradeNo)
                .addParams("user_id", user_id)
                .addParams("type", String.valueOf(msgType.getTypeCode()))
                .addParams("imei", imei)
                .addParams("jh_channel", jh_channel)
                .addParams("channel_type", "6")
                .addParams("content", content)
                .addParams("oaid", oaid)
                .addParams("sign", md5);
        // Runs before build() so that fields added by the caller are part of the request.
        onBack.onBack(postFormBuilder);

        postFormBuilder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d("百度数据上报-接口返回错误：" , String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.optInt("code") == 200) {
                                Log.d("百度数据上报-接口返回", jsonObject.optString("msg"));
                                // Only a code 200 reply to an AppActive post clears the first-run
                                // flag; apply() writes it asynchronously.
                                if (msgType == MsgType.AppActive) {
                                    editor.putBoolean(BAIDU_FIRST_IN, false).apply();
                                }
                            } else {
                                Log.d("百度数据上报-接口返回", jsonObject.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.d("百度数据上报-接口返回异常：" , e.getMessage());
                        }
                    }
                });
    }

    // A null user becomes "null" and a null channel becomes "debug"; only the user_id and
    // jh_channel fields change.
    public void setParams(String user_id, String imei, String jh_channel) {
        this.user_id = (user_id == null) ? "null" : user_id;
        this.jh_channel = (jh_channel == null) ? "debug" : jh_channel;
    }
}
