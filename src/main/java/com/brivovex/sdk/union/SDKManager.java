/*
 * Serves as the app-wide entry point of the union SDK: a single eagerly created instance whose
 * init, acting only while the static context is still null, stores the Activity in a static field,
 * prepares the SDK and device info holders and the database, and then starts three asynchronous
 * HTTP requests whose responses are written to SharedPreferences for later use. Most getters only
 * delegate to SdkInfo, DeviceInfo, ApkInfo or AndroidOSInfo. Methods that read the static context,
 * such as getChannelId, getExtraInfo and getIMEI, expect init to have run first. getChannelId
 * resolves the channel through a chain of fallbacks and caches the result.
 */
package com.brivovex.sdk.union;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.hume.readapk.HumeSDK;
import com.meituan.android.walle.WalleChannelReader;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.iapi.ISDKManager;
import com.brivovex.sdk.union.iapi.IUnionSDK;
import com.brivovex.sdk.union.util.ChannelUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager implements ISDKManager, IUnionSDK {


    /**
     * Created at class load, so getInstance never returns null.
     */
    private static SDKManager ourInstance = new SDKManager();
    private static SdkInfo sdkInfo;
    private static DeviceInfo deviceInfo;
    /**
     * Set only by the first init call; once it is non-null, later init calls do nothing.
     */
    private static Activity context;
    private static String channelId;
    /**
     * Tag for the android.util.Log calls in getChannelId; other logging uses the common Log class.
     */
    private static String TAG = "YOUYUN";

    /**
     * Value returned by getSdkVersion and logged on init.
     */
    private static final String SDK_VERSION = "3.4.1";
    private static final String CHANNEL_ID_FILE_NAME = "channel_id.dat";
    private static final String CHANNEL_UNSET_DEFAULT_PREFIX = "UNSET";
    /*************
     * norteria 渠道相关
     *********/
    private static final String XML_yw_APP_KEY = "YW_APPKEY";
    /*************
     * jh 渠道相关
     *********/
    private static final String XML_JH_STATISTICS_ID = "JH_STATISTICS_ID";
    private static final String XML_TT_ID = "TT_ID";
    private static final String XML_TT_NAME = "TT_NAME";
    /*************
     * reyun
     *************/
    private static String TIME = "time";
    private static String APP_ID = "app_id";
    private static String REYUN_SIGN = "sign";
    /*************
     * youyun渠道相关
     *********/
    private static final String XML_yw_CHANNEL = "Channel_ID";
    private static final String XML_yw_PAY_SIGN = "YW_PAYSIGN";
    /**
     * Cached result of getChannelId; once it holds a value other than empty or debug, later calls
     * keep it unless the TT branch overwrites it.
     */
    private String market;//渠道号
    /**
     * Assigned in init before initPayway runs; the pay-way response callback writes through it, so
     * it must not be used before init.
     */
    private SharedPreferences sharedPreferences;

    public static SDKManager getInstance() {
        return ourInstance;
    }


    /**
     * Only the first call does any work; a repeat call only logs and does not invoke iCallback.
     * Setup runs synchronously, while the pay-way, third-SDK-status and exit-notice requests
     * return before their responses arrive.
     */
    @Override
    public void init(Activity context, ICallback iCallback) {
        if (SDKManager.context == null) {
            Log.i("union sdk init");
            Log.i("version: " + getSdkVersion());
            String url = COMMON_URL.URL_INTERFACE;
            // A long toast shows when the configured interface URL contains either marker, so a
            // build pointed at a pre-release or test interface is noticed on screen.
            if (url.contains("921game")) {
                Toast.makeText(context, "现在使用的是预发接口", Toast.LENGTH_LONG).show();
            } else if (url.contains("192.168.")) {
                Toast.makeText(context, "现在使用的是测试接口", Toast.LENGTH_LONG).show();
            }
            SDKManager.context = context;
            SdkInfo.getInstance().initSdk(context);
            sdkInfo = SdkInfo.getInstance();
            deviceInfo = DeviceInfo.getInstance(context);

            // 启动数据库
            DBOpenHelper helpers = new DBOpenHelper(context);
            helpers.getWritableDatabase();

            sharedPreferences = context.getSharedPreferences("toutiao", Context.MODE_PRIVATE);//保存头条支付相关参数

            try {//头条
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Objects.toString maps a missing key to null, which the check below rejects.
                String ttId = Objects.toString(appInfo.metaData.get(XML_TT_ID), null);
                String ttName = Objects.toString(appInfo.metaData.get(XML_TT_NAME), null);
                // Only when both metadata values are non-blank is the TT flag set and ttId parsed
                // as an int for setInit; otherwise ThirdSdkInfo.TTinfo is left as it was.
                if (ttId != null && ttName != null && !ttId.trim().isEmpty() && !ttName.trim().isEmpty()) {
                    Log.d("======头条初始化");
                    ThirdSdkInfo.TTinfo.setTT(true);
                    ThirdSdkInfo.TTinfo.setInit(Integer.valueOf(ttId), ttName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Must come after sharedPreferences is assigned above, because its response callback
            // writes to it.
            initPayway();
            //初始化三方
            int ysdkStatus = SdkInfo.getInstance().getYsdkStatus(context);
            // Returns the flag stored from an earlier response, not this launch's; it defaults to
            // true on first run.
            boolean flag = getSdkStatus(context);
            // Called with an empty user id here, so the notice fetched at startup is not tied to a
            // user.
            getExitNotice(context, "");//获取显示退出公告
            if (flag) {
                // Status 2 takes the YSDK path, which passes onCreate and the launch intent to
                // ThirdPartySDKImpl before initYSDK; any other status uses gameInit. Both receive
                // iCallback.
                if (ysdkStatus == 2) {
                    ThirdPartySDKImpl.getInstance().setYYBSDK(true);
                    ThirdPartySDKImpl.getInstance().onCreate(context);
                    ThirdPartySDKImpl.getInstance().onNewIntent(context, context.getIntent());
                    ThirdPartySDKImpl.getInstance().initYSDK(context, iCallback);
                } else {
                    ThirdPartySDKImpl.getInstance().gameInit(context, iCallback);
                }
            }
            // Reports finish code 64 with an empty object right away, without waiting for any of
            // the network requests or the third-party init.
            if (iCallback != null) {
                iCallback.onFinished(64, new JSONObject());
            }
        } else {
            Log.d("SDKManager init 不重复初始化");
        }
    }

    /**
     * 获取支付方式
     */
    private void initPayway() {
        // Posts the app key and game version; only a ret of 1 is processed, and request failures
        // are only logged.
        OkHttpUtils.post().url(COMMON_URL.SHOW_STATUS)
                .addParams("jh_app_id", getAppKey())
                .addParams("game_version", ApkInfo.getApkVersion(context))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
                Log.e("error");
            }

            @Override
            public void onResponse(String result, int id) {
                Log.i("wxpay invoke:" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    int ret = object.optInt("ret");
                    if (ret == 1) {
                        JSONObject content = object.getJSONObject("content");
                        JSONArray thirdLibs = content.getJSONArray("thirdLibs");
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        // Entries whose libs is 1 are saved under fixed keys, so if several match,
                        // the last one wins; a missing libs key throws and the outer catch ends
                        // the loop.
                        for (int i = 0; i < thirdLibs.length(); i++) {
                            JSONObject item = thirdLibs.getJSONObject(i);
                            if (item.getInt("libs") == 1) {//1-头条SDK
                                edit.putString("bundle_name", item.optString("bundle_name"));
                                edit.putString("libs", item.optString("libs"));
                                edit.putString("price_scope", item.optString("price_scope"));
                                edit.putString("sdk_unique_id", item.optString("sdk_unique_id"));
                                edit.apply();
                                try {
                                    // price_scope is expected to hold a JSON object; if it does
                                    // not parse, the rule is left unchanged while the raw string
                                    // is still saved above.
                                    JSONObject rule = new JSONObject(item.optString("price_scope"));
                                    ThirdSdkInfo.TTinfo.setRule(rule);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getAppKey() {
        return SdkInfo.getInstance().getAppKey();
    }

    /**
     * Used by getSdkStatus, which passes its own Context through to SdkInfo.
     */
    public String getAppKey(Context context) {
        return SdkInfo.getInstance().getAppKey(context);
    }

    public String getYAppid() {
        return SdkInfo.getInstance().getYAppid();
    }

    public int getToutiaoAid() {
        return SdkInfo.getInstance().getToutiaoAid();
    }

    public String getToutiaoName() {
        return SdkInfo.getInstance().getToutiaoName();
    }

    @Override
    public String getPaySign() {
        return SdkInfo.getInstance().getPaySign();
    }


    /**
     * Tries sources in order and stops at the first usable one: the HumeSDK channel when the
     * USE_TT_CHANNEL metadata is true, the Walle channel when market is still empty or debug, then
     * ChannelUtils; if all are empty it returns debug.
     */
    @Override
    public String getChannelId() {
        try {
            // 新增渠道:头条
            if (Util.getMetaData(SDKManager.context, "USE_TT_CHANNEL").equals("true")) {
                String hume = HumeSDK.getChannel(context);
                android.util.Log.i(TAG, "getChannelId 0: " + hume);
                // Only a value with exactly one underscore is used: abc_123 splits into abc and
                // 123 and becomes 123#null#abc; a value with two underscores leaves market
                // unchanged.
                if (!TextUtils.isEmpty(hume) && hume.contains("_")) {
                    String[] split = hume.split("_");
                    if (2 == split.length) {
                        market = split[1] + "#null#" + split[0];
                    }
                }
                android.util.Log.i(TAG, "getChannelId 1: " + market);
                // Only a real channel, not empty or debug, is saved to SharedPreferences by
                // ChannelUtils.
                if (!(TextUtils.isEmpty(market)) && !("debug".equals(market))) {
                    ChannelUtils.saveChannelBySharedPreferences(context, market);//存储当前使用过的渠道名
                }
            }
            // A debug value is treated as unset so that the Walle channel can replace it.
            if (TextUtils.isEmpty(market) || "debug".equals(market)) {
                //默认美团
                market = WalleChannelReader.getChannel(context.getApplicationContext(), "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try, so this fallback is still reached after an exception above.
        if (TextUtils.isEmpty(market)) {
            market = ChannelUtils.getChannel(context, "");// 获取渠道信息
        }
        // Guarantees a non-empty return; this default is also cached in market, and the next call
        // tries Walle again because debug counts as unset.
        if (TextUtils.isEmpty(market)) {
            market = "debug";
        }
        android.util.Log.i(TAG, "getChannelId 2: " + market);
        return market;
    }

    /**
     * Reads one extra entry by key from the channel info in the APK through WalleChannelReader,
     * using the static context set by init.
     */
    public String getExtraInfo(String key) {
        return WalleChannelReader.get(SDKManager.context, key);
    }

    public String getDeviceId() {
        return DeviceInfo.getDeviceUUID();
    }

    public String getIMEI() {
        return AndroidOSInfo.getIMEI(context);
    }

    public String getIMEI(int index) {
        return DeviceInfo.getIMEI(index);
    }

    public String getApkPackageName() {
        return ApkInfo.getApkPackageName(context);
    }

    public String getApkVersion() {
        return ApkInfo.getApkVersion(context);
    }

    public String getDeviceName() {
        return deviceInfo.getDeviceName();
    }

    public String getLocalIpAddress() {
        return deviceInfo.getLocalIpAddress();
    }

    public String getMACAddress() {
        return DeviceInfo.getMACAddress();
    }

    public String getAndroidVersion() {
        return AndroidOSInfo.getAndroidVersion();
    }

    public String getAndroidSDKLevel() {
        // Concatenation with an empty string turns the int SDK level into its decimal text.
        return AndroidOSInfo.getAndroidSDKInt() + "";

    }

    public String getSdkVersion() {
        return SDK_VERSION;
    }

    /**
     * 获取初始化状态
     */
    public boolean getSdkStatus(final Context context) {
        // Returns at once with the value stored in preferences, default true, while the request
        // below refreshes it for a later call; init therefore acts on an earlier server answer.
        final BasePreference sp = new BasePreference(context);
        boolean state = sp.getBoolean("third_sdk_status", true);
        OkHttpUtils.get().url(COMMON_URL.THIRD_SDK_STATUS + "/" + getAppKey(context)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String result, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int ret = jsonObject.getInt("ret");
                    if (ret == 1) {
                        JSONObject content = jsonObject.getJSONObject("content");
                        String os = content.getString("os");
                        if ("android".equals(os)) {
                            // This local shadows the outer state, so the value the method returns
                            // is not changed by the response.
                            boolean state;
                            // With the day switch on, only the first such response is applied:
                            // is_ysdk_day_status is cleared then, so later responses leave
                            // third_sdk_status as it is. A day status of 0 maps to true, any other
                            // value to false.
                            if (content.optBoolean("use_ysdk_day_status")) { //是否开启根据日期开关YSDK
                                if (sp.getBoolean("is_ysdk_day_status", true)) {
                                    int daySta = content.optInt("ysdk_day_status");
                                    sp.setBoolean("is_ysdk_day_status", false);
                                    state = daySta == 0;
                                    sp.setBoolean("third_sdk_status", state);
                                }

                            } else {
                                // Without the day switch, every response overwrites the stored
                                // flag; ysdk_status 0 gives true, and 1 gives false.
                                state = content.getInt("ysdk_status") == 0;
                                sp.setBoolean("third_sdk_status", state);
                            }
                            // Stored whenever os is android; optInt yields 0 when the key is
                            // absent.
                            int screenBangs = content.optInt("screen_bangs");//刘海屏适配开关
                            sp.setInt("screen_bangs", screenBangs);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return state;
    }


    /**
     * 获取显示退出公告
     */
    public void getExitNotice(final Context context, String jh_user_id) {
        // The editor is made before the request so the callback can write the three notice fields
        // through it in one apply.
        final SharedPreferences.Editor editor = context.getSharedPreferences("NorteriaConfig", Activity.MODE_PRIVATE).edit();//退出公告

        OkHttpUtils.post().url(COMMON_URL.EXIT_NOTICE)
                .addParams("appkey", getAppKey())
                .addParams("user_id", jh_user_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(String result, int id) {
                try {
                    JSONObject object = new JSONObject(result);
                    int ret = object.getInt("ret");
                    // Only ret 1 stores anything; missing keys are saved as the empty strings
                    // optString returns, and an empty exit_image skips the download.
                    if (ret == 1) {
                        JSONObject content = object.getJSONObject("content");
                        editor.putString("exit_account", content.optString("exit_account"));
                        editor.putString("exit_explain", content.optString("exit_explain"));
                        String exit_image = content.optString("exit_image");
                        editor.putString("exit_image", exit_image);
                        editor.apply();
                        if (!TextUtils.isEmpty(exit_image)) getExitImage(exit_image, context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 下载并保存退出公告中的图片
     */
    private void getExitImage(String url, final Context context) {
        // Downloads the image and hands the bitmap to saveImg; download errors are only logged.
        OkHttpUtils.get().url(url).build().execute(new BitmapCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Bitmap result, int id) {
                //获取bitmap对象，转换成本地路径然后传递
                saveImg(result, context);
            }
        });
    }

    /**
     * Writes the bitmap to exitImage/exitImage.png under the app files directory, replacing any
     * earlier image, and returns its absolute path, or null if any step throws.
     */
    private String saveImg(Bitmap bitmap, Context context) {
        String path = null;
        try {
            String absolutePath = context.getFilesDir().getAbsolutePath(); //应用内部存储目录
            path = absolutePath + "/exitImage/";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            path += "exitImage.png";
            FileOutputStream fileOutputStream = new FileOutputStream(path);
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
            path = new File(path).getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            path = null;
        }
        return path;
    }

}
