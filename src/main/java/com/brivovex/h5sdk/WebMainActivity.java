/*
 * Hosts the H5 game page in a JsWebviewBase and acts as the native side of its JavaScript bridge.
 * onCreate sets the window flags, starts the union SDK and a WebView resource cache, then posts a
 * signed request whose "content" field is the game URL. Only after that URL loads does
 * initBridgeWebview register the named handlers through which the page reports login,
 * registration, role, order and payment events. Those handlers pass each event on to the TTSDK
 * built in initSdk, the CPS plugin, the third-party SDK wrapper and a local "user" table, while
 * initJsInfo sends device and stored-account data back to the page. The fields userId, device_id,
 * oaid, tt_id, tt_name and isCanReport are shared by all these callbacks, so the order in which
 * they get filled decides what each report carries.
 */
package com.brivovex.h5sdk;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.InitConfig;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.norteria.sdkpubliclib.cps.CPSType;
import com.norteria.sdkpubliclib.cps.LoginParameter;
import com.norteria.sdkpubliclib.cps.PayParameter;
import com.norteria.sdkpubliclib.cps.RoleParameter;
import com.norteria.sdkpubliclib.cps.UserParameter;
import com.norteria.sdkpubliclib.db.OrderInfo;
import com.norteria.sdkpubliclib.isdk.ICallback;
import com.norteria.sdkpubliclib.permission.PermissionCallBack;
import com.norteria.sdkpubliclib.permission.PermissionManager;
import com.norteria.sdkpubliclib.permission.PermissionResultCallback;
import com.norteria.sdkpubliclib.utils.BasePreference;
import com.norteria.sdkpubliclib.utils.CPSUtil;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.norteria.sdkpubliclib.utils.EmulatorUtils;
import com.norteria.sdkpubliclib.utils.Util;
import com.brivovex.h5sdk.interfaces.LockScreenListener;
import com.brivovex.h5sdk.receiver.LockScreenBroadcastReceiver;
import com.brivovex.h5sdk.utils.DisplayCutoutDemo;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.account.UserInfo;
import com.brivovex.sdk.union.account.UserManager;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.ApkInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.iapi.TTSDK;
import com.brivovex.sdk.union.jsbrdige.BridgeHandler;
import com.brivovex.sdk.union.jsbrdige.CallBackFunction;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.pay.PayManager;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.SignUpPromptFragment;
import com.brivovex.sdk.union.ui.floatwidget.ScreenUtils;
import com.brivovex.sdk.union.ui.iapi.ILogin;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.brivovex.sdk.union.ui.webview.WebViewBaseChromeClient;
import com.brivovex.sdk.union.util.AndroidBug5497Workaround;
import com.brivovex.sdk.union.util.IntenetUtil;
import com.brivovex.sdk.union.util.NetUtils;
import com.brivovex.sdk.union.util.PreloadUtils;
import com.brivovex.sdk.union.util.ThirdSdkUniqueCommon;
import com.brivovex.sdk.union.util.Time;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ren.yale.android.cachewebviewlib.ResourceInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * The three interfaces let the web view, the login UI and the pay code call back into this
 * activity; all of their methods are implemented below, several of them with empty bodies.
 */
public class WebMainActivity extends Activity implements IPageLoader, ILogin, JavaInterface.WebPayInterface {
    /**
     * Log tag used by the android.util.Log calls; the SDK's own Log class is called without a tag.
     */
    private final String
            TAG = "WebMainActivity";

    /**
     * Found in onCreate after setContentView. Every bridge handler, callHandler, loadJs call and
     * screenshot goes through this single instance.
     */
    private JsWebviewBase webView;
    /**
     * Private preferences file "toutiao". It holds jsDataStorage, login_status and isfirst. It is
     * opened in onCreate before any handler or initJsInfo reads it.
     */
    private SharedPreferences sharedPreferences;

    /**
     * Splash layer. It is inflated in onCreate and hidden when the page reaches 100 percent, when
     * the URL request fails, or by the 5-second timer, whichever comes first.
     */
    private ViewStub viewStub;

    /**
     * Spinner that appears only if the splash timer fires before the page reaches 100 percent. The
     * request's error path sets it to null, so the later null checks skip it.
     */
    private ProgressDialog progressDialog;
    //自动登录等待框，超时后提示手动登录
    public static ProgressDialog mAutoLoginWaitingDlg;

    private static final String APP_CACAHE_DIRNAME = "/webcache";
    /**
     * tt_id and tt_name are read from manifest meta-data in TTSDK.init and sent by uploadTTLog;
     * they stay null until that init runs.
     */
    private String tt_id;
    private String tt_name;
    /**
     * Filled by the OAID callback in TTSDK.init. Each NetUtils.sdkReport call uses it as the
     * identifier when device_id is empty.
     */
    private String oaid;
    /*** 是否是在前台 */
    private boolean isFront = true;
    /**
     * Set by initJsInfo from four cutout checks and passed to the page as has_notch; it is not
     * read anywhere else.
     */
    private boolean isBangs=false;
    /**
     * Latest value from onProgressChanged. The 5-second splash timer compares it with 100 to
     * decide whether the spinner is still needed.
     */
    private int webViewProgress=0;

    /**
     * 返回键响应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (ThirdPartySDKImpl.getInstance().isThirPartySDK()) {
                ThirdPartySDKImpl.getInstance().exitGame(this, new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        if (code == 0) {
                            finish();
                            // finish alone would leave the process and its SDK singletons alive;
                            // System.exit(0) ends the whole process right after.
                            System.exit(0);
                        }
                        if(code==17) {
                            // The outer activity field is used because `this` here is the
                            // anonymous ICallback; quitCallback then decides whether to exit.
                            UnionSDK.getInstance().invokeAction(activity, 35, null, quitCallback);
                        }
                    }
                });
            } else {
                UnionSDK.getInstance().invokeAction(this, 35, null, quitCallback);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * File-chooser callback in single-Uri form. It is stored through setUploadMessage, answered
     * once in onActivityResult and then cleared, so a later chooser starts from null.
     */
    private ValueCallback<Uri> uploadMessage;

    /**
     * Multi-Uri form of the chooser callback. onActivityResult prefers it over uploadMessage when
     * both are set.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Main-thread handler created in onCreate. mHideRunnable is posted to it every time the system
     * bars change visibility.
     */
    private Handler sHandler;
    /**
     * Non-null only when lockScreenListener registered it. onDestroy unregisters it only in that
     * case, since unregistering a receiver that was never registered throws.
     */
    private LockScreenBroadcastReceiver lockScreenBroadcastReceiver;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        //屏幕常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs before setContentView, so the hidden bars and the cutout mode are already in place
        // for the first layout pass. It is the only caller that passes true to setScreenBangs.
        initFullScreen();
        sharedPreferences = getSharedPreferences("toutiao",MODE_PRIVATE);

        sHandler = new Handler();
        // Any visibility change, such as the user swiping the bars back in, re-hides them 3
        // seconds later. Several quick changes queue several posts, and each one just applies the
        // same flags again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                sHandler.postDelayed(mHideRunnable, 3000);
            }
        });

        // The layout and view ids are resolved by name through UIManager. The layout must
        // therefore contain views named yw_webview and vs_splash_image.
        setContentView(UIManager.getLayout(this, "activity_main"));
        PreloadUtils.InitContent(this);
        AndroidBug5497Workaround.assistActivity(this);
        initSdk();
        // Registers the screen-off receiver only for one manufacturer; on all other devices it
        // returns at once.
        lockScreenListener();

        Log.i("Thread A Main:" + JavaInterface.getCurProcessName(this));
        // The cache directories sit under getCacheDir(). 1024 * 1024 * 500 is 524,288,000 bytes,
        // and connect and read timeouts are 20 seconds each.
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        builder.setCachePath(new File(getCacheDir(), "cache_path_name"))
                .setDynamicCachePath(new File(getCacheDir(), "dynamic_webview_cache"))
                .setCacheSize(1024 * 1024 * 500)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20);
        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        // Adds json, mp3, fui, sk and atlas to the file extensions the cache layer will store.
        cacheExtensionConfig
                .addExtension("json")
                .addExtension("mp3")
                .addExtension("fui")
                .addExtension("sk")
                .addExtension("atlas");
        builder.setCacheExtensionConfig(cacheExtensionConfig);
        // The hook answers true for every URL without looking at it, so no URL is treated
        // differently by this callback.
        builder.setResourceInterceptor(new ResourceInterceptor() {
            @Override
            public boolean interceptor(String url) {
                return true;
            }
        });
        // The singleton is set up here, before the web view exists and long before loadUrl runs in
        // the network callback.
        WebViewCacheInterceptorInst.getInstance().init(builder);
        webView = findViewById(UIManager.getID(this, "yw_webview"));
        // initClient(this) and setPageLoader(this) make the web view report back through this
        // activity's IPageLoader methods, such as onProgressChanged and the upload-message
        // setters.
        webView.initClient(this);
        webView.setPageLoader(this);

        WebSettings webSettings = webView.getSettings();
        // File access, DOM storage and JavaScript are turned on because the page and the bridge
        // need them. Zoom and wide-viewport options shape how the H5 canvas is laid out.
        webSettings.setAllowFileAccess(true);
        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // With Long.MAX_VALUE the app-cache size limit no longer restricts what is stored. Its
        // path, the database path and the geolocation path all point to private getDir folders.
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        String appCachePath = getDir("appcache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        webSettings
                .setDatabasePath(getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getDir("geolocation", Context.MODE_PRIVATE)
                .getPath());

        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // Mixed-content mode and third-party cookies can only be set from Lollipop on. The
        // constant comes from android.webkit.WebSettings even though the settings object here
        // belongs to the web view library in use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(webView, true); }
        progressDialog = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("努力加载中...");

        // ViewStub.inflate replaces the stub in its parent. After that the stub's getParent()
        // returns null, and the 5-second timer relies on this to know the splash was shown.
        viewStub = findViewById(UIManager.getID(this, "vs_splash_image"));
        if (viewStub !=null){
            viewStub.inflate();
        }
        // Five seconds after onCreate, the splash is removed if it was inflated. The spinner then
        // appears only if the page has not yet reached 100. If the URL request already failed,
        // progressDialog is null and nothing is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (viewStub.getParent() == null){
                    viewStub.setVisibility(View.GONE);
                    if (webViewProgress != 100) {
                        if (progressDialog != null) {
                            progressDialog.show();
                        }
                    }
                }
            }
        }, 5000);

        // Auto-login waiting is handled only in YYB mode. The dialog appears when the isAutoLogin
        // preference is true and the stored login_status is not "2". Either the login-success
        // handler or the 10-second timeout closes it.
        if (ThirdPartySDKImpl.getInstance().isYYBSDK()) {
            mAutoLoginWaitingDlg = new ProgressDialog(this, ProgressDialog.STYLE_SPINNER);
            mAutoLoginWaitingDlg.setMessage("自动登录中...");
            mAutoLoginWaitingDlg.setCanceledOnTouchOutside(false);
            BasePreference basePreference = new BasePreference(this);
            boolean isAutoLogin = basePreference.getBoolean("isAutoLogin");
            if (isAutoLogin) {
                String loginState = sharedPreferences.getString("login_status", "");
                // login_status comes from the page through the jsDataStorage handler. When that
                // key was never stored, the default "" counts as not equal to "2" and the dialog
                // is shown.
                if(!loginState.equals("2"))if (mAutoLoginWaitingDlg != null) mAutoLoginWaitingDlg.show();
                // The timeout is posted whenever isAutoLogin is true, even if the dialog was never
                // shown. In that case isShowing() is false and no toast appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAutoLoginWaitingDlg != null) {
                            if (mAutoLoginWaitingDlg.isShowing()) {
                                mAutoLoginWaitingDlg.dismiss();
                                Toast.makeText(WebMainActivity.this, "若自动登录失败，请手动登录", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, 10000);
            }
        }

        //发起网络请求 获取要跳转的URL
        webView.setDrawingCacheEnabled(true);
        // These four values make up the sign for the URL request. The same time string is sent as
        // time_stamp so the server can rebuild the hash.
        String HD_id = SDKManager.getInstance().getAppKey();
        String JH_id = SdkInfo.getInstance().getJhSign();
        String time = Time.unixTime();
        String sdk_v = SDKManager.getInstance().getSdkVersion();

        // MD5 of JH_id, HD_id, sdk_v and time joined with no separators, in exactly this order.
        // Changing the order or the parameter set makes the server-side check fail.
        String jh_sign = Cryptography.md5(JH_id + HD_id + sdk_v + time);
        // The toasts only tell testers which backend is in use, based on a substring of the URL.
        // This check looks for a different second substring than the one in initSdk.
        if (COMMON_URL.URL_INTERFACE.contains("preview-host.example")) {
            Toast.makeText(activity, "现在使用的是预发接口", Toast.LENGTH_LONG).show();
        } else if (COMMON_URL.URL_INTERFACE.contains("test-api.example")) {
            Toast.makeText(activity, "现在使用的是测试接口", Toast.LENGTH_LONG).show();
        }
        // The response must be JSON with ret == 1 for the game URL in "content" to load. Any other
        // ret value is ignored without a message, so the splash and spinner stay until the
        // 5-second timer.
        OkHttpUtils
                .post()
                .url(COMMON_URL.URL_INTERFACE)
                .addParams("jh_app_id", HD_id)
                .addParams("sdk_version", sdk_v)
                .addParams("time_stamp", time)
                .addParams("sign", jh_sign)

                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request hides the splash and dismisses the spinner, then sets
                        // it to null. This keeps the 5-second timer and onProgressChanged from
                        // showing or touching it again.
                        if (viewStub != null)viewStub.setVisibility(View.GONE);
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog = null;
                        }
                        e.printStackTrace();
                        Toast.makeText(WebMainActivity.this, "网络异常，请检查网络", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws when "ret" is missing or not numeric. The catch below
                            // only prints the error, and the page stays blank.
                            int ret = jsonObject.getInt("ret");
                            if (ret == 1) {
                                String content = jsonObject.getString("content");
                                //初始化webView
                                webView.loadUrl(content);
                                // Handlers are registered right after loadUrl, not before. Native
                                // handlers therefore exist only once a game URL has been obtained,
                                // and a failed request leaves the bridge empty.
                                initBridgeWebview();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Hands this activity to the CPS plugin as the last step of onCreate. onResume and onPause
        // later forward their events to the same plugin.
        CpsSDKPlugin.getCpsSDK().initAct(this);
    }
    /**
     * Watches for ACTION_SCREEN_OFF with a receiver registered at runtime, and only when
     * Util.getManufacturer() matches the one string checked here. When the screen goes off, it
     * launches the home screen, which sends this task to the background.
     */
    private void lockScreenListener(){
        if (!"OPPO".equals(Util.getManufacturer())){
            return;
        }
        lockScreenBroadcastReceiver = new LockScreenBroadcastReceiver(new LockScreenListener() {
            @Override
            public void onScreenOff() {
                //息屏时回到桌面
                Intent home = new Intent(Intent.ACTION_MAIN);
                // The home intent is built as its own task with the HOME category, so it opens the
                // launcher instead of anything inside this app.
                home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
        });
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // The receiver is kept in a field so that onDestroy can unregister it.
        registerReceiver(lockScreenBroadcastReceiver,intentFilter);
    }

    /**
     * Applies the hidden-bar flags again and calls setScreenBangs(false), which uses the resume
     * variant of the full-screen call instead of the first-time one.
     */
    Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hideBottomUIMenu();
            setScreenBangs(false);
        }
    };

    /**
     * 全面屏处理
     */
    private void initFullScreen(){
        hideBottomUIMenu();
        setScreenBangs(true);
    }

    /**
     * 全面屏处理
     */
    private void setScreenBangs(boolean isOpen){
        BasePreference basePreference = new BasePreference(WebMainActivity.this);
        int screenBangs = basePreference.getInt("screen_bangs");
        //支持凹凸屏且版本不低于安卓P
        if (screenBangs == 1&& Build.VERSION.SDK_INT>=Build.VERSION_CODES.P){
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES lets the window extend into the cutout
            // area along the short edges of the screen.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            //是否开启或关闭全面屏
            DisplayCutoutDemo dc = new DisplayCutoutDemo(this);
            // A new DisplayCutoutDemo is built on each call, so it carries no state from one call
            // to the next.
            if (isOpen){
                dc.openFullScreenModel();
            }else {
                dc.openFullScreenModelResume();
            }
        }
    }

    /**
     * 初始化JS交互
     */
    private void initBridgeWebview() {
        // The returned channel id is discarded.
        SDKManager.getInstance().getChannelId();
        // Before Marshmallow, permissions are granted at install time, so initJsInfo runs right
        // away. From Marshmallow on, it runs from the result callback whatever the user answers,
        // so the device fields it collects must also work with a denied READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            initJsInfo();
        } else {
            try {
            PermissionManager.getInstance().setPermissionResultCallback2(new PermissionResultCallback() {
                @Override
                public void onRequestPermissionsResult(int requestCode, @NonNull @NotNull String[] permissions, @NonNull @NotNull int[] grantResults) {
                    initJsInfo();
                }
            }).requestPermissions(WebMainActivity.this, Manifest.permission.READ_PHONE_STATE, new PermissionCallBack() {
                // The accept and reject callbacks are empty; initJsInfo is started only through
                // the result callback set just above.
                @Override
                public void reject(String s) {

                }

                @Override
                public void alwaysReject(String s) {

                }

                @Override
                public void accept(String s) {

                }
            });
            }catch (Exception e){
                e.printStackTrace();
                // If the permission request itself throws, initJsInfo is called directly so the
                // page still gets its init data.
                initJsInfo();
            }
        }
        // The page's pay-failure hook. The native side only answers "true" and does nothing else.
        webView.registerHandler("registFunFailFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //h5支付失败回调
                if (function != null) {
                    function.onCallBack("true");
                }
            }
        });
        // Saves the raw payload and its login_status. When the payload is not JSON or lacks that
        // key, loginState stays null. SharedPreferences treats putString with null as removing the
        // key, so onCreate then falls back to "".
        webView.registerHandler("jsDataStorage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String loginState = null;
                try {
                    JSONObject object = new JSONObject(data);
                    loginState = object.getString("login_status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The raw string is sent back to the page unchanged as jsDataStorage in the next
                // initJsInfo payload.
                editor.putString("jsDataStorage", data);
                editor.putString("login_status", loginState);
                editor.apply();
            }
        });
        // Lets the page ask for the registJSInitial payload again; initJsInfo rebuilds it from
        // scratch.
        webView.registerHandler("quitRegistJSInitial", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                initJsInfo();
            }
        });
        //注册成功上报
        webView.registerHandler("registScreenShotingFunction", new BridgeHandler() {
            // Registration report. It reads user_id, user_name and pwd, hands name and password to
            // SignUpPromptFragment, reports to TTSDK and uploadTTLog type "2" when isTtUp() is
            // true, then to the CPS plugin. The page is answered "true" even when the payload
            // fails to parse.
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    final String userId = jsonObject.optString("user_id");
                    final String userName = jsonObject.optString("user_name");
                    String pwd = jsonObject.optString("pwd");

                    SignUpPromptFragment.signUpInfo(userName , pwd);

                    // TTSDK.register here calls the register implementation built in initSdk. That
                    // implementation reports through NetUtils.sdkReport with action 2 and counts
                    // the event only on a non-empty reply.
                    if (ThirdSdkInfo.TTinfo.isTtUp()){
                        Log.d("=======注册头条");
                        JSONObject object = new JSONObject();
                        try {
                            object.put("content","register");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        UnionSDK.getInstance().getTTSDK().register( "account", true);
                        uploadTTLog("2",object);
                    }
                    // getCpsSdkNoEmpty hands a @NonNull CPSSDKInterface to the listener, unlike
                    // getCpsSDK(), which other handlers call and use directly.
                    CpsSDKPlugin.getCpsSdkNoEmpty(new CpsSDKPlugin.NoEmptyUseListener() {
                        @Override
                        public void noEmpty(@NonNull CPSSDKInterface cpsSDK) {
                            UserParameter userParameter = new UserParameter();
                            userParameter.setUserId(userId);
                            userParameter.setUserName(userName);
                            userParameter.setJh_channel(SDKManager.getInstance().getChannelId());
                            // The IMEI is taken from DeviceInfo, not from the device_id field, so
                            // it does not depend on initJsInfo having run first.
                            userParameter.setImei(DeviceInfo.getInstance(activity).getIMEI());
                            cpsSDK.registerEvent( true, CPSType.RegisterType.mobile, null, userParameter, data);
                            android.util.Log.d("WebMainActivity", "注册上报成功: " + userId +" & "+userName);
                        }
                    });
                    Log.i("registScreenShotingFunction---> END");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (function != null) {
                    function.onCallBack("true");
                }
            }
        });
        webView.registerHandler("gameOpenDownloads", new BridgeHandler() {
            // Opens gameUrl with ACTION_VIEW. A missing handler app shows a toast. Any other
            // failure, such as a payload without gameUrl, is only printed.
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String url = jsonObject .getString("gameUrl");
                    Uri uri = Uri.parse(url);
                    Intent intent=new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(intent);
                } catch (Exception e) {
                    if(e instanceof ActivityNotFoundException){
                        Toast.makeText(activity,"应用未安装",Toast.LENGTH_SHORT).show();
                    }
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("updateLevelEventWithLevel", new BridgeHandler() {
            // The level is read twice from the same key. getInt accepts a number or a numeric
            // string, while optString plus parseInt also accepts either. For {"roleLevel":"12"}
            // both produce 12. A non-numeric level makes getInt throw first, so no report is sent.
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    UnionSDK.getInstance().getTTSDK().updateRole(jsonObject.getInt("roleLevel"));
                    ThirdPartySDKImpl.getInstance().reportRoleInfo(jsonObject);

                    int roleLevel = Integer.parseInt(jsonObject.optString("roleLevel"));
                    // Uses the userId field set by the last login-success call; before any login
                    // it is "".
                    CpsSDKPlugin.getCpsSDK().roleUpgradeEvent(roleLevel, userId, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("createGameRoleWithRoleId", new BridgeHandler() {
            // roleId is required because getString throws without it. TTSDK.createRole sends the
            // GameReportHelper event (when enabled) and uploadTTLog type "4"; the CPS plugin then
            // gets a RoleParameter built from the same payload.
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    android.util.Log.d("WebMainActivity", "createGameRoleWithRoleId : " + data);

                    JSONObject jsonObject = new JSONObject(data);
                    UnionSDK.getInstance().getTTSDK().createRole(jsonObject.getString("roleId"));
                    ThirdPartySDKImpl.getInstance().reportRoleInfo(jsonObject);

                    RoleParameter roleParameter = getRoleParameter(jsonObject);
                    CpsSDKPlugin.getCpsSDK().roleCreateEvent(userId, roleParameter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("registRefreshFunction", new BridgeHandler() {
            // A payload of "logout" runs onCreate again, which rebuilds the content view and
            // requests the game URL again. Any other payload reloads the current page and
            // registers the handlers again. Both branches set Util.YYB_LOGIN_FIRST to true.
            @Override
            public void handler(String data, CallBackFunction function) {
                if ("logout".equals(data)) {
                    onCreate(null);
                    Util.YYB_LOGIN_FIRST = true;
                }else {
                    webView.reload();
                    initBridgeWebview();
                    Util.YYB_LOGIN_FIRST = true;
                }

            }
        });
        webView.registerHandler("openNowPay", new BridgeHandler() {
            // Starts WebNowPayActivity with PayManager.PAY_REQUEST_CODE, so the result comes back
            // through onActivityResult to PayManager. The payload is stored under the extra key
            // written here, and the receiving activity must read that same key.
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.e("now支付方法");
                Intent intent = new Intent( activity, WebNowPayActivity.class);
                intent.putExtra("",data);
                activity.startActivityForResult(intent, PayManager.PAY_REQUEST_CODE);
            }
        });
        webView.registerHandler("registLoginVerifySuccessFunction", new BridgeHandler() {
            // Login success. It closes the auto-login dialog, sets the shared userId, saves the
            // account locally, reports the login to TTSDK and the CPS plugin, and passes the data
            // to payYSDK. The page is answered "true" even if any of these steps fails.
            @Override
            public void handler(final String data, CallBackFunction function) {
                try {
                    if (mAutoLoginWaitingDlg != null) {
                        if (mAutoLoginWaitingDlg.isShowing()) {
                            mAutoLoginWaitingDlg.dismiss();
                        }
                    }
                    final JSONObject jsonObject = new JSONObject(data);
                    // getString throws without user_id and skips the rest. Once set, this field
                    // feeds the level, role and purchase reports, the YSDK pay path and
                    // uploadTTLog.
                    userId = jsonObject.getString("user_id");

                    SDKManager.getInstance().getExitNotice(activity, userId);

                    //本地存储账号
                    DBOpenHelper dbOpenHelper = new DBOpenHelper(getApplicationContext());
                    // Update-or-insert keyed by id. If a row exists, its time, pass and name are
                    // refreshed; otherwise a new row is inserted. setTransactionSuccessful is
                    // reached only after the write, so an exception rolls it back. The cursor, the
                    // transaction and the database are always closed in finally.
                    SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
                    db.beginTransaction();
                    Cursor cursor = null;
                    try {
                        // Only the row count is used, so the ORDER BY has no effect on the result.
                        cursor = db.rawQuery("select *  from user where id = ? order by time desc", new String[]{userId});
                        if (cursor != null && cursor.getCount() > 0) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("time", Time.getNowTime());
                            contentValues.put("pass",  jsonObject.optString("user_passwords"));
                            contentValues.put("name", jsonObject.optString("user_name"));
                            db.update("user", contentValues, "id = ?", new String[]{userId});
                            db.setTransactionSuccessful();
                        } else {
                            // 插入数据
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("id", userId);
                            contentValues.put("name", jsonObject.optString("user_name"));
                            contentValues.put("pass", jsonObject.optString("user_passwords"));
                            contentValues.put("time", Time.getNowTime());
                            db.insert("user", null, contentValues);
                            db.setTransactionSuccessful();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        db.endTransaction();
                        db.close();
                    }
                    // The unique id is set before login. TTSDK.setUserUniqueID sends uploadTTLog
                    // type "1", while TTSDK.login in initSdk has an empty body.
                    if (ThirdSdkInfo.TTinfo.isTtUp()){
                        UnionSDK.getInstance().getTTSDK().setUserUniqueID(userId);
                        UnionSDK.getInstance().getTTSDK().login("account", true);
                    }
                    LoginParameter loginParameter = new LoginParameter();
                    loginParameter.setImei(DeviceInfo.getInstance(activity).getIMEI());
                    loginParameter.setJh_channel(SDKManager.getInstance().getChannelId());
                    CpsSDKPlugin.getCpsSDK().loginEvent(userId, null, CPSType.LoginState.Success, loginParameter);
                    try {
                        // The original payload plus userid and the channel id as plain_id is
                        // passed to payYSDK with false, and its callback is empty. The purchase
                        // handler makes the same call with true.
                        JSONObject obj = new JSONObject(data);
                        obj.put("userid", userId);
                        obj.put("plain_id", SDKManager.getInstance().getChannelId());
                        ThirdPartySDKImpl.getInstance().payYSDK(activity, obj.toString(),
                                false, new ICallback() {
                                    @Override
                                    public void onFinished(int code, JSONObject data) {

                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (function != null) {
                    function.onCallBack("true");
                }
            }
        });
        webView.registerHandler("modificationPassWord", new BridgeHandler() {
            // Same update-or-insert on the "user" table as the login handler, keyed by the
            // payload's user_id. It does not change the userId field and never calls back to the
            // page.
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    final String userId = jsonObject.optString("user_id");
                    final String userName = jsonObject.optString("user_name");
                    final String userPassword = jsonObject.optString("user_passwords");

                    //本地存储账号
                    DBOpenHelper dbOpenHelper = new DBOpenHelper(getApplicationContext());
                    SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
                    db.beginTransaction();
                    Cursor cursor = null;
                    try {
                        cursor = db.rawQuery("select *  from user where id = ? order by time desc", new String[]{userId});
                        if (cursor != null && cursor.getCount() > 0) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("time", Time.getNowTime());
                            contentValues.put("name", userName);
                            contentValues.put("pass", userPassword);
                            db.update("user", contentValues, "id = ?", new String[]{userId});
                            db.setTransactionSuccessful();
                        } else {
                            // 插入数据
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("id", userId);
                            contentValues.put("name", userName);
                            contentValues.put("pass", userPassword);
                            contentValues.put("time", Time.getNowTime());
                            db.insert("user", null, contentValues);
                            db.setTransactionSuccessful();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                        db.endTransaction();
                        db.close();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("registUnionPayFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String access_token = jsonObject.optString("access_token");
                    String order_sn = jsonObject.optString("order_sn");
                    int uid = Integer.parseInt(userId);
                    String jh_app_id = SDKManager.getInstance().getAppKey();
                    String sdk_version = SDKManager.getInstance().getSdkVersion();

                    JSONObject jsobj = new JSONObject();
                    jsobj.put("access_token", access_token);
                    jsobj.put("order_sn", order_sn);
                    jsobj.put("os", "Android");
                    jsobj.put("uid", uid);
                    jsobj.put("jh_app_id", jh_app_id);
                    jsobj.put("sdk_version", sdk_version);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("registSmallProgramFunction", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String access_token = jsonObject.optString("access_token");
                    String order_sn = jsonObject.optString("order_sn");
                    int uid = Integer.parseInt(userId);
                    String jh_app_id = SDKManager.getInstance().getAppKey();
                    String sdk_version = SDKManager.getInstance().getSdkVersion();

                    JSONObject jsobj = new JSONObject();
                    jsobj.put("access_token", access_token);
                    jsobj.put("order_sn", order_sn);
                    jsobj.put("os", "Android");
                    jsobj.put("uid", uid);
                    jsobj.put("jh_app_id", jh_app_id);
                    jsobj.put("sdk_version", sdk_version);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        webView.registerHandler("getOrdersInfo", new BridgeHandler() {
            //获取H5 下单信息
            @Override
            public void handler(String data, CallBackFunction function) {
                Log.d(data);
                android.util.Log.d(TAG, "下单 :" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // The full payload goes to the third-party SDK first, before this method picks
                    // out the fields for the CPS report.
                    ThirdPartySDKImpl.getInstance().getOrdersInfo(jsonObject);
                    String orderInfo = String.valueOf(jsonObject.opt("orderInfo"));

                    JSONObject oinfo = new JSONObject(orderInfo);

                    String ywOrderSn = String.valueOf(oinfo.opt("yw_order_sn"));
                    double zfAmount = Double.parseDouble(String.valueOf(oinfo.opt("zfAmount")));

                    OrderInfo orderInfoDb = new OrderInfo();
                    orderInfoDb.setApp_role_id(String.valueOf(oinfo.opt("roleId")));
                    orderInfoDb.setApp_role_name(String.valueOf(oinfo.opt("roleName")));
                    orderInfoDb.setServer_id(String.valueOf(oinfo.opt("serverId")));
                    orderInfoDb.setProduct_id(String.valueOf(oinfo.opt("productId")));
                    orderInfoDb.setProduct(String.valueOf(oinfo.opt("productName")));

                    CpsSDKPlugin.getCpsSDK().payTrainEvent(ywOrderSn, zfAmount, PayParameter.from(orderInfoDb));
                    android.util.Log.d(TAG, "yw_order_sn 1: " + ywOrderSn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("registFunSuccessReportFunction", new BridgeHandler() {
            //游戏币支付成功监听 发货上报
            @Override
            public void handler(String data, CallBackFunction function) {
                closePayFrame();

                android.util.Log.d(TAG, "支付成功 :" + data);
                try {
                    final JSONObject obj = new JSONObject(data);
                    // optInt truncates a decimal amount, so 6.5 becomes 6. The same integer goes
                    // to both the TT report and the CPS report.
                    int currency_amount = obj.optInt("zfAmount");
                    if (ThirdSdkInfo.TTinfo.isTtUp()){
                        String product_name = obj.optString("productName");
                        String product_id = obj.optString("productId");
                        String pay_type = obj.optString("type");
                        String yw_order_sn = obj.optString("yw_order_sn");

                        // The product name is passed as both content type and content name, with a
                        // quantity of 1 and currency "RMB". The pay type for TT comes from the
                        // "type" key, while the CPS report below reads "pay_type".
                        UnionSDK.getInstance().getTTSDK().purchase( product_name,product_name, product_id,1,pay_type,"RMB",true,currency_amount,yw_order_sn);
                    }
                    CpsSDKPlugin.getCpsSdkNoEmpty(new CpsSDKPlugin.NoEmptyUseListener() {
                        @Override
                        public void noEmpty(@NonNull CPSSDKInterface cpsSDK) {
                            PayParameter payParameter = new PayParameter();
                            payParameter.setApp_role_id(String.valueOf(obj.optString("roleId")));
                            payParameter.setProduct_id(String.valueOf(obj.optString("productId")));
                            payParameter.setProduct(String.valueOf(obj.optString("productName")));
                            payParameter.setJh_channel(SDKManager.getInstance().getChannelId());
                            payParameter.setUser_id(obj.optString("uid"));

                            String pay_type = obj.optString("pay_type");
                            CPSType.PayType payType = CPSType.PayType.get(pay_type);
                            android.util.Log.i(TAG, "purchaseAmount: " + currency_amount + "_pay_type: " + pay_type+"_type:"+payType);
                            cpsSDK.payResultEvent(obj.optString("yw_order_sn"), true, currency_amount, payType, payParameter);

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (function != null) {
                    function.onCallBack("true");
                }
            }
        });

        //调用应用宝登录
        if (ThirdPartySDKImpl.getInstance().isYYBSDK()) {
        // Registered only in YYB mode. The payload must be an integer platform id as a string.
        // canYsdkLogin is stored before loginYSDK is called.
        webView.registerHandler("yybLogin", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                int mPlatform = Integer.parseInt(data);

                BasePreference basePreference = new BasePreference(WebMainActivity.this);
                basePreference.setBoolean("canYsdkLogin",true);

                ThirdPartySDKImpl.getInstance().loginYSDK(mPlatform);
            }
        });}
        //调用第三方sdk登录

        if (ThirdPartySDKImpl.getInstance().isThirPartySDK()) {
            // Registered only in third-party mode. On code 0, if the result's boolean flag is
            // true, the result is forwarded to the page's thirdPartyLogins as it is. Otherwise its
            // msg goes through getMapThirdSdk, and only a 229 reply is forwarded. Code 1 shows msg
            // as a toast, and any other code is ignored.
            webView.registerHandler("normalThirdSdkLogin", new BridgeHandler() {
                @Override
                public void handler(String data, CallBackFunction function) {
                    ThirdPartySDKImpl.getInstance().login(activity, new ICallback() {
                        @Override
                        public void onFinished(int code, JSONObject data) {
                            if (code == 0) {
                                if(data.optBoolean("isHuaWei")) {
                                    webView.callHandler("thirdPartyLogins",
                                            data.toString(), new CallBackFunction() {

                                                @Override
                                                public void onCallBack(String data) {
                                                    Log.d("  webView.callHandler(\"thirdPartyLogins\")" +
                                                            "  >>>> onCallBack >>> " + data);
                                                }
                                            });
                                }
                                else {
                                    try {
                                        ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity,
                                                data.getString("msg"), new ICallback() {
                                                    @Override
                                                    public void onFinished(int code, JSONObject data) {
                                                        if (code == 229) {
                                                            webView.callHandler("thirdPartyLogins",
                                                                    data.toString(), new CallBackFunction() {
                                                                        @Override
                                                                        public void onCallBack(String data) {
                                                                        }
                                                                    });
                                                        }
                                                    }
                                                }, ThirdPartySDKImpl.getInstance().getAPPID(activity));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else if (code == 1) {
                                try {
                                    Toast.makeText(activity, data
                                            .getString("msg"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
                }
            });
        }

        //调用第三方sdk或应用宝支付
        webView.registerHandler("registInnerPurchaseFunction", new BridgeHandler() {
            // Purchase dispatch. Third-party mode calls that SDK's pay and shows a toast for codes
            // 32, 33 and 34. YYB mode adds userid and plain_id and calls payYSDK with true,
            // closing the pay frame on code 40 or 41. If neither mode is active, nothing happens.
            @Override
            public void handler(final String data, CallBackFunction function) {
                try {
                    if (ThirdPartySDKImpl.getInstance().isThirPartySDK()) {
                        ThirdPartySDKImpl.getInstance().pay(WebMainActivity.this.activity, data, new ICallback() {
                            @Override
                            public void onFinished(int code, JSONObject data) {
                                if (code == 32) {
                                    Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
                                    android.util.Log.i(TAG, "union sdk pay success");
                                } else if (code == 33) {
                                    Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
                                    android.util.Log.i(TAG, "union sdk pay fail");
                                } else if (code == 34) {
                                    Toast.makeText(activity, "支付取消", Toast.LENGTH_LONG).show();
                                    android.util.Log.i(TAG, "union sdk pay cancel");
                                }
                            }
                        });
                    } else if (ThirdPartySDKImpl.getInstance().isYYBSDK()) {
                        JSONObject obj = new JSONObject(data);
                        obj.put("userid", userId);
                        obj.put("plain_id", SDKManager.getInstance().getChannelId());
                        ThirdPartySDKImpl.getInstance().payYSDK(WebMainActivity.this.activity, obj.toString(), true, new ICallback() {
                            @Override
                            public void onFinished(int code, JSONObject data) {
                                if (code == 41 || code == 40) {
                                    closePayFrame();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies role name, id, level, server id, VIP level and serverCreatedAt into a RoleParameter.
     * optString turns any absent key into "" instead of throwing.
     */
    private RoleParameter getRoleParameter(JSONObject jsonObject) {
        RoleParameter roleParameter = new RoleParameter();
        String roleId = jsonObject.optString("roleId");
        String rolename = jsonObject.optString("roleName");
        String level = jsonObject.optString("roleLevel");
        String serverid = jsonObject.optString("serverId");
        String balance = jsonObject.optString("balance");
        String vip_level = jsonObject.optString("vipLevel");
        String partyName = jsonObject.optString("partyName");
        String power = jsonObject.optString("power");
        String roleTime = jsonObject.optString("roleTime");
        String currency = jsonObject.optString("currency");
        String roleIsNew = jsonObject.optString("roleIsNew");
        String last_level = jsonObject.optString("lastUpTime");
        String process_id = jsonObject.optString("processId");
        String xxUid = jsonObject.optString("xxUid");
        String serverCreatedAt = jsonObject.optString("serverCreatedAt");

        roleParameter.setRolename(rolename);
        roleParameter.setRoleid(roleId);
        roleParameter.setLevel(level);
        roleParameter.setServerCreatedTime(serverCreatedAt);
        roleParameter.setServerid(serverid);
        roleParameter.setVip_level(vip_level);
        return roleParameter;
    }

    /**
     * Asks the page to run checkOrderState() through loadJs, which posts the call to the UI
     * thread.
     */
    @Override
    public void payFinish() {
        loadJs("checkOrderState()");
    }

    /**
     * Sends the activation report at most until it succeeds. The berichtenSucceed flag turns true
     * only when the reply has code 0, and every error sets it back to false, so each later
     * initJsInfo call tries again. Only the keys listed below are sent, and an absent key becomes
     * "".
     */
    private void reportActivation(final JSONObject attributeReportParams ){
        final BasePreference basePreference = new BasePreference(activity);
        boolean hasSucceed = basePreference.getBoolean("berichtenSucceed", false);

        if (attributeReportParams==null||hasSucceed) {
            return;
        }
        OkHttpUtils
                .post()
                .url(COMMON_URL.ACTIVATION)
                .addParams("appid", attributeReportParams.optString("appid"))
                .addParams("op", attributeReportParams.optString("op"))
                .addParams("time", attributeReportParams.optString("time"))
                .addParams("devicetype", attributeReportParams.optString("devicetype"))
                .addParams("channelid", attributeReportParams.optString("channelid"))
                .addParams("device_id", attributeReportParams.optString("device_id"))
                .addParams("uuid", attributeReportParams.optString("uuid"))
                .addParams("transactionid", attributeReportParams.optString("transactionid"))
                .addParams("resolution", attributeReportParams.optString("resolution"))
                .addParams("os", attributeReportParams.optString("os"))
                .addParams("zfmenttype", attributeReportParams.optString("zfmenttype"))
                .addParams("bundleid", attributeReportParams.optString("bundleid"))
                .addParams("inip", attributeReportParams.optString("inip"))
                .addParams("istablet", attributeReportParams.optString("istablet"))
                .addParams("sdkVersion", attributeReportParams.optString("sdkVersion"))
                .addParams("idfv", attributeReportParams.optString("idfv"))
                .addParams("zftype", attributeReportParams.optString("zftype"))
                .addParams("network", attributeReportParams.optString("network"))
                .addParams("who", attributeReportParams.optString("who"))
                .addParams("osversion", attributeReportParams.optString("osversion"))
                .addParams("currencyamount", attributeReportParams.optString("currencyamount"))
                .addParams("wifiname", attributeReportParams.optString("wifiname"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(e.getMessage());
                        basePreference.setBoolean("berichtenSucceed",false);
                        android.util.Log.d(TAG, "激活onError: ");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        android.util.Log.d(TAG, "激活onResponse: "+response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            if (code==0){
                                basePreference.setBoolean("berichtenSucceed",true);
                            }else {
                                basePreference.setBoolean("berichtenSucceed",false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            basePreference.setBoolean("berichtenSucceed",false);
                        }
                    }
                });
    }

    /**
     * 初始化 h5所需渠道信息
     */
    private void initJsInfo() {
        // Collects device, network and account data into three JSON objects, starts the activation
        // report, and sends everything to the page as registJSInitial. The page payload is
        // serialized at the end of this method. A device_id that arrives later through the OAID
        // callback only reaches the page's copy if that callback ran first. A JSONException stops
        // the filling early, but the partial payload is still sent.
        isBangs = DisplayCutoutDemo.hasNotchNormal(webView)||DisplayCutoutDemo.hasNotchInHuawei(this)
                ||DisplayCutoutDemo.hasNotchInOppo(this)||DisplayCutoutDemo.hasNotchInVivo(this);

        JSONObject jsInitOBJ = new JSONObject();
        JSONObject attributeReportParamsOBJ = new JSONObject();
        JSONObject extraDataOBJ = new JSONObject();

        String channelId = SDKManager.getInstance().getChannelId();
        String ip_addr = IntenetUtil.getLocalIpAddress();
        String isTablet = String.valueOf(AndroidOSInfo.isPad(this));
        String mac = DeviceInfo.getMACAddress();
        String network = IntenetUtil.getNetwork(this);
        String op = AndroidOSInfo.getOperator(this);
        Point point = ScreenUtils.getRealResolution(this);
        // Width and height joined by "*", for example "1080*2340".
        String resolution = point.x + "*" + point.y;
        String HDPackage = activity.getPackageName();
        String device_name = AndroidOSInfo.getSystemModel();
        String android_version = AndroidOSInfo.getAndroidVersion();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String devsign = SDKManager.getInstance().getDeviceId();
        String android_id = AndroidOSInfo.getAndroidId(this);
        String game_version = ApkInfo.getApkVersion(this);
        String app_key = SDKManager.getInstance().getAppKey();
        String sdk_version = SDKManager.getInstance().getSdkVersion();
        try {
            //attribute相关（激活统计）
            attributeReportParamsOBJ.put("appid", app_key);
            attributeReportParamsOBJ.put("bundleid", HDPackage);
            // Adding "" turns a null channel id into the text "null" instead of dropping the key.
            attributeReportParamsOBJ.put("channelid", channelId + "");//渠道ID
            attributeReportParamsOBJ.put("currencyamount", "NULL");
            attributeReportParamsOBJ.put("devicetype", device_name);
            attributeReportParamsOBJ.put("idfv", "NULL");
            attributeReportParamsOBJ.put("inip", ip_addr); //用户ip
            attributeReportParamsOBJ.put("istablet", isTablet);//true,false
            attributeReportParamsOBJ.put("network", network);//联网方式
            attributeReportParamsOBJ.put("op", op);//运营商
            attributeReportParamsOBJ.put("os", "android");
            attributeReportParamsOBJ.put("osversion", android_version);
            attributeReportParamsOBJ.put("resolution", resolution);//屏幕分辨率
            attributeReportParamsOBJ.put("sdkVersion", sdk_version);
            attributeReportParamsOBJ.put("time", timestamp);
            attributeReportParamsOBJ.put("transactionid", "NULL");
            attributeReportParamsOBJ.put("uuid", devsign);//设备唯一标识（ID）
            attributeReportParamsOBJ.put("what", "attribute");
            attributeReportParamsOBJ.put("who", "NULL");//用户账号（平台内）
            attributeReportParamsOBJ.put("zfmenttype", "NULL");//支付方式
            attributeReportParamsOBJ.put("zftype", "NULL");//支付类型（币种）
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // getSSID is called only when connection info exists. org.json removes a key when null
            // is put, so a missing SSID leaves wifiname out, and reportActivation then sends "".
            String wifiName = wifiInfo == null ? null : wifiInfo.getSSID();
            attributeReportParamsOBJ.put("wifiname", wifiName);

            attributeReportParamsOBJ.put("set_now_wx_sdk", "1");
            attributeReportParamsOBJ.put("set_ums_wx_sdk", "1");
            attributeReportParamsOBJ.put("android_id",android_id);

            // 设备号
            device_id = AndroidOSInfo.getIMEI(activity);
            // device_id is the IMEI. If it is empty or the text "unknown", the OAID is fetched
            // instead and the activation report is sent only from that callback with code 1. A
            // failed OAID lookup means no activation report for this run.
            if (TextUtils.isEmpty(device_id)||device_id.equals("unknown")) {
                DeviceInfo.getOAID(new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        if (code == 1) {
                            //获取oaid成功后回调到这里
                            device_id = String.valueOf(data.opt("oaid"));
                            try {
                                attributeReportParamsOBJ.put("device_id", device_id);
                                reportActivation(attributeReportParamsOBJ);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } else {
                attributeReportParamsOBJ.put("device_id", device_id);
                reportActivation(attributeReportParamsOBJ);
            }

            //extra_data:
            extraDataOBJ.put("android_sdk_level", SDKManager.getInstance().getAndroidSDKLevel());
            // extra_data uses SDKManager's own getters, including both IMEI slots and getDeviceId,
            // separate from the AndroidOSInfo values used above.
            extraDataOBJ.put("android_version", SDKManager.getInstance().getAndroidVersion());
            extraDataOBJ.put("device_name", SDKManager.getInstance().getDeviceName());
            extraDataOBJ.put("imei", SDKManager.getInstance().getIMEI(0));
            extraDataOBJ.put("imei2", SDKManager.getInstance().getIMEI(1));
            extraDataOBJ.put("ip_addr", IntenetUtil.getLocalIpAddress());
            extraDataOBJ.put("os", "android");
            extraDataOBJ.put("op", op);
            extraDataOBJ.put("jh_channel", SDKManager.getInstance().getChannelId());
            extraDataOBJ.put("sdk_version", SDKManager.getInstance().getSdkVersion());
            extraDataOBJ.put("wifiname", wifiName);

            extraDataOBJ.put("device_id",SDKManager.getInstance().getDeviceId());

            String isEmulatorJson = EmulatorUtils.isEmulator(activity);
            // 模拟器为2，真机为0
            int emulator = ((boolean)new JSONObject(isEmulatorJson).opt("isEmulator")) ? 2 : 0;
            // The helper returns a JSON string, which is parsed here only to read its isEmulator
            // flag.
            extraDataOBJ.put("system_proprety", emulator);

            BasePreference basePreference = new BasePreference(this);
            extraDataOBJ.put("registration_id",basePreference.getString("registration_id"));

            jsInitOBJ.put("attributeReportParams", attributeReportParamsOBJ);
            jsInitOBJ.put("extra_data", extraDataOBJ);
            jsInitOBJ.put("game_version", game_version);
            jsInitOBJ.put("jh_app_id", app_key);
            jsInitOBJ.put("jh_channel", channelId);
            jsInitOBJ.put("sdk_version", sdk_version);
            //是否有刘海屏
            jsInitOBJ.put("has_notch", isBangs);

            // isfirst is true only on the first call for this preferences file, and apply() clears
            // it right away. Every later call, including those from refresh or
            // quitRegistJSInitial, sends false.
            boolean isFirst = sharedPreferences.getBoolean("isfirst", true);
            String jsDataStorage = sharedPreferences.getString("jsDataStorage", "");
            jsInitOBJ.put("jsDataStorage",jsDataStorage);
            Log.d("isfirst====" + isFirst);

            if (isFirst){
                jsInitOBJ.put("isfirst",isFirst);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putBoolean("isfirst",false);
                edit.apply();
            }else {
                jsInitOBJ.put("isfirst",isFirst);
            }

            // 读取本地存储的最近5个用户
            DBOpenHelper dbOpenHelper = new DBOpenHelper(getApplicationContext());
            // Reads up to five accounts, newest by time first, skipping rows with a null or empty
            // name; "limit 0,5" means offset 0 and count 5. Each name and pass is sent to the page
            // as username and password. The transaction is ended in finally without being marked
            // successful, which changes nothing for a read.
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            //开启事务
            db.beginTransaction();
            Cursor cursor = null;

            JSONArray userInfo = new JSONArray();
            try {
                cursor = db.rawQuery("select *  from user where name is not NULL and name <> '' order by time desc  limit 0,5 ", null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        JSONObject userInfoJSON = new JSONObject();
                        userInfoJSON.put("username", cursor.getString(cursor.getColumnIndex("name")));
                        userInfoJSON.put("password", cursor.getString(cursor.getColumnIndex("pass")));
                        userInfo.put(userInfoJSON);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.endTransaction();
            }
            db.close();

            jsInitOBJ.put("user_info", userInfo);
            jsInitOBJ.put("attributeTrue", "attributeTrue");
            // Uses the BasePreference built for registration_id; third_sdk_status defaults to
            // false when never stored.
            jsInitOBJ.put("third_sdk_status",basePreference.getBoolean("third_sdk_status",false));
        } catch (JSONException e) {
            e.printStackTrace();

        }
        android.util.Log.i(TAG, "hahaha: registJSInitial");
        String sdk_data = jsInitOBJ.toString();
        // The payload goes out under registJSInitial; the callback only logs that the page
        // answered.
        webView.callHandler("registJSInitial", sdk_data, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                Log.i("dev: " + "调用registJSInitial 初始化方法成功");
            }
        });
    }

    /**
     * 关闭充值窗口
     */
    private void closePayFrame() {
        // Posted to the UI thread because its callers include the background thread started in
        // onResume and SDK callbacks. It asks the page for checkOrderState and then
        // closeOrderFrame, each with the text "null" as data.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.callHandler("checkOrderState", "null", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Log.i(data);
                    }
                });
                webView.callHandler("closeOrderFrame", "null", new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {
                        Log.i(data);
                    }
                });
            }
        });
    }

    /**
     * From API 12 to 18 only the navigation bar is hidden. From KitKat on, immersive full screen
     * hides both bars and the navigation bar is made translucent. Below API 12 nothing is changed.
     * Swiping the bars back in fires the listener set in onCreate, which hides them again after 3
     * seconds.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            // The activity field is the same object as `this`, so both branches change the same
            // window.
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //导航栏半透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    private void initSdk() {
        // The same environment toast as in onCreate, but here the second check looks for a LAN
        // address prefix instead of a test host name.
        if (COMMON_URL.URL_INTERFACE.contains("preview-host.example")) {
            Toast.makeText(activity, "现在使用的是预发接口", Toast.LENGTH_LONG).show();
        } else if (COMMON_URL.URL_INTERFACE.contains("192.168.")) {
            Toast.makeText(activity, "现在使用的是测试接口", Toast.LENGTH_LONG).show();
        }
        // Starts the union SDK with 7, a result callback and the TTSDK below. Code 4112 looks up
        // user_name, and code 0 looks up msg, through getMapThirdSdk. A 229 reply is forwarded to
        // the page's thirdPartyLogins, and in the 4112 case YYB_LOGIN_FIRST is also set to false.
        UnionSDK.getInstance().init(this, 7, new ICallback() {
            @Override
            public void onFinished(int code, JSONObject data) {
                if (code == 4112) {
                    try {
                        ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity,
                                data.getString("user_name"), new ICallback() {
                                    @Override
                                    public void onFinished(int code, JSONObject data) {
                                        if (code == 229) {
                                            Util.YYB_LOGIN_FIRST=false;
                                            webView.callHandler("thirdPartyLogins",
                                                    data.toString(), new CallBackFunction() {
                                                        @Override
                                                        public void onCallBack(String data) {
                                                            Log.d(data);
                                                        }
                                                    });
                                        }
                                    }
                                }, ThirdPartySDKImpl.getInstance().getAPPID(activity));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code == 0) {
                    try {
                        ThirdSdkUniqueCommon.getInstance().getMapThirdSdk(activity, data
                                        .getString("msg"),
                                new ICallback() {
                                    @Override
                                    public void onFinished(int code, JSONObject data) {
                                        if (code == 229) {
                                            webView.callHandler("thirdPartyLogins",
                                                    data.toString(), new CallBackFunction() {
                                                        @Override
                                                        public void onCallBack(String data) {
                                                        }
                                                    });
                                        }
                                    }
                                },ThirdPartySDKImpl.getInstance().getAPPID(activity));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new TTSDK() {
            // Reads TT_ID and TT_NAME, then waits for the OAID. On success it sends report action
            // 1 and uploadTTLog type "6". A non-empty reply to that report sets isCanReport and
            // starts AppLog. If the OAID lookup fails, AppLog never starts, and every
            // isCanReport-gated call below is skipped while uploadTTLog still goes out.
            @Override
            public void init(String appId, String appName, int sdkChannel, Activity context) {
                tt_id = Util.getMetaData(context,"TT_ID");
                tt_name = Util.getMetaData(context,"TT_NAME");
                DeviceInfo.getOAID(new ICallback() {
                    @Override
                    public void onFinished(int code, JSONObject data) {
                        if (code ==1){
                            oaid = data.optString("oaid");
                            // This can run before initJsInfo has set device_id; in that case it is
                            // still null and the OAID is sent in both identifier slots.
                            NetUtils.sdkReport(WebMainActivity.this.sdkChannel,1,TextUtils.isEmpty(device_id)?oaid:device_id,oaid,null,null,null,
                                    new NetUtils.SDKCommonCallback() {
                                        @Override
                                        public void result(String msg) {
                                            if (!TextUtils.isEmpty(msg)) {
                                                isCanReport =true;
                                                // AppLog is set up with the TT app id and the union
                                                // channel id; the other config values are passed
                                                // unchanged.
                                                InitConfig config = new InitConfig(tt_id,SDKManager.getInstance().getChannelId());
                                                config.setUriConfig(0);
                                                config.setEnablePlay(true);
                                                config.setAutoStart(true);
                                                AppLog.init(context,config);
                                            }

                                        }
                                    });
                            android.util.Log.d("H5Sdk - ", "TTUpdateData " + ">>>>  init");
                            JSONObject dataInfo = new JSONObject();
                            try {
                                JSONObject content = new JSONObject();
                                content.put("tt_app_id",tt_id);
                                content.put("tt_app_name",tt_name);
                                content.put("type","init");
                                dataInfo.put("content",content);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            android.util.Log.d(TAG, "TT_INIT: oaid获取成功 :" + oaid);
                            uploadTTLog("6",dataInfo);
                        }else {
                            android.util.Log.d(TAG, "TT_INIT: oaid获取失败 ");
                        }
                    }
                });
            }

            @Override
            public void onPause(Context context) {
                // This and the following callbacks forward to AppLog only after the init report
                // succeeded.
                if (isCanReport)
                    AppLog.onPause(context);
            }

            @Override
            public void onResume(Context context) {
                if (isCanReport)
                    AppLog.onResume(context);
            }

            @Override
            public void setUserUniqueID(String userid) {
                // The AppLog id is gated by isCanReport, but the type "1" log upload always runs.
                if (isCanReport)
                    AppLog.setUserUniqueID(userid);
                JSONObject data = new JSONObject();
                try {
                    data.put("content","login");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                uploadTTLog("1",data);
                android.util.Log.d("H5Sdk - ", "TTUpdateData " + ">>>>  login");
            }

            @Override
            public void clearUserUniqueId() {
                if (isCanReport)
                    AppLog.setUserUniqueID(null);
            }

            @Override
            public void createRole(String roleid) {
                // The AppLog event is gated by isCanReport; the upload of roleid as type "4"
                // always runs.
                if (isCanReport)
                    GameReportHelper.onEventCreateGameRole(roleid);
                JSONObject data = new JSONObject();
                try {
                    data.put("content",roleid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                uploadTTLog("4",data);
                android.util.Log.d("H5Sdk - ", "TTUpdateData " + ">>>>  createRole");
            }

            @Override
            public void login(String userid, boolean isSuccess) {

            }

            @Override
            public void updateRole(int roleLevel) {
                // The level is sent both as a GameReportHelper event, when enabled, and as
                // uploadTTLog type "5".
                if (isCanReport)
                    GameReportHelper.onEventUpdateLevel(roleLevel);
                JSONObject data = null;
                try {
                    data = new JSONObject();
                    data.put("content",roleLevel);
                    uploadTTLog("5",data);
                    android.util.Log.d("H5Sdk - ", "TTUpdateData " + ">>>>  updateRole");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void register(String registerMethod, boolean isSuccess) {
                NetUtils.sdkReport(WebMainActivity.this.sdkChannel,2,TextUtils.isEmpty(device_id)?oaid:device_id,oaid,null,null,null,
                        new NetUtils.SDKCommonCallback() {
                            @Override
                            public void result(String msg) {
                                if (!TextUtils.isEmpty(msg)) {
                                    GameReportHelper.onEventRegister("account", isSuccess);
                                }

                            }
                        });
            }

            @Override
            public void purchase(String content_type, String content_name, String content_id, int content_num, String payment_channel, String currency, boolean is_success, int currency_amount , String yw_order_sn) {
                android.util.Log.d(TAG, "payResultEvent: " + content_id + " & " + content_num + " & " + currency_amount);
                NetUtils.sdkReport(WebMainActivity.this.sdkChannel,3,TextUtils.isEmpty(device_id)?oaid:device_id,oaid,userId, String.valueOf(currency_amount),yw_order_sn,
                        new NetUtils.SDKCommonCallback() {
                            @Override
                            public void result(String msg) {
                                if (!TextUtils.isEmpty(msg)) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(msg);
                                        int price = jsonObject.optInt("price");
                                        if (price==0)
                                            GameReportHelper.onEventPurchase(content_type,content_name,content_id,content_num,payment_channel,currency,true,currency_amount);
                                        else
                                            GameReportHelper.onEventPurchase(content_type,content_name,content_id,content_num,payment_channel,currency,true,price);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        });

                // The local log copy carries every purchase field, including yw_order_sn.
                // uploadTTLog reads that field to fill its order_sn parameter.
                JSONObject data = null;
                try {
                    data = new JSONObject();
                    data.put("content_type",content_type);
                    data.put("content_name",content_name);//商品名称
                    data.put("content_id",content_id);//商品ID
                    data.put("content_num",content_num);//商品数量
                    data.put("payment_channel",payment_channel);//支付渠道
                    data.put("currency",currency); //币种
                    data.put("is_success",is_success);//是否支付成功(布尔类型)
                    data.put("yw_order_sn",yw_order_sn);//订单号
                    data.put("currency_amount",currency_amount);
                    uploadTTLog("3",data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void onPageFinished() {

    }

    @Override
    public void onProgressChanged(final int i) {
        Log.d("dev: WebView 加载进度 " + i+" ;webview url = "+webView.getUrl());
        WebMainActivity.this.webViewProgress = i;
        if (i == 100) {
            if (viewStub != null)viewStub.setVisibility(View.GONE);
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    @Override
    public ValueCallback<Uri> getUploadMessage() {
        // These four accessors let the web view's chrome client store the pending chooser callback
        // here. onActivityResult answers it later.
        return uploadMessage;
    }

    @Override
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    @Override
    public ValueCallback<Uri[]> getUploadMessageAboveL() {
        return uploadMessageAboveL;
    }

    @Override
    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessage) {
        uploadMessageAboveL = uploadMessage;
    }

    /**
     * Several picks arrive as ClipData, and a single pick arrives as the data string. When both
     * are present, the data string replaces the ClipData array. A cancelled or empty result still
     * sends null, so the page is not left waiting, and the callback is then cleared.
     */
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != WebViewBaseChromeClient.FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    clipData = intent.getClipData();
                }
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        PayManager.getInstance().onActivityResult(this, requestCode, resultCode, intent);
        ThirdPartySDKImpl.getInstance().onActivityResult(activity, requestCode, resultCode, intent);
        if (requestCode == WebViewBaseChromeClient.FILE_CHOOSER_RESULT_CODE) {
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    /**
     * 处理消息
     *
     * @param msg
     */
    @Override
    public void handleMessage(String msg) {
        try {
            JSONObject jsObj = new JSONObject(msg);
            String operationType = jsObj.optString("operationType");
            String user_name = jsObj.optString("user_name");
            String user_pwd = jsObj.optString("enc_pwd");

            UserInfo userInfo = new UserInfo();
            userInfo.setUserName(user_name);
            userInfo.setPassword(user_pwd);
            UserManager.getInstance().storeUserInfo(this, userInfo, null);
            if ("autoLogin".equals(operationType)) {
                if (savePhoto(jsObj.optString("user_name"))) {
                    ActivityContainer.invokeAction(this, 39, null, null);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存截屏至文件
     *
     * @param userName
     * @return
     */
    private boolean savePhoto(String userName) {
        // Draws the web view into its drawing cache, which onCreate enabled, and writes it as
        // <userName>.png under DCIM/Camera. The media-scanner broadcast makes the file appear in
        // the gallery. It returns true only when compress succeeds, and PNG ignores the quality
        // value of 90.
        String path = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";
        String photoName = userName + ".png";
        Bitmap bitmap = webView.getDrawingCache();  //获取屏幕
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        File file = new File(path, photoName);
        File dir = new File(path);
        // The result of mkdirs is not checked. If the folder still does not exist, the
        // FileOutputStream constructor throws FileNotFoundException and the method returns false.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream)) { //保存照片到文件
                fileOutputStream.flush();
                fileOutputStream.close();
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE); //转发广播到系统相册
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);
                return true;
            }
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void showPayQuitDialog() {

    }

    @Override
    public void loadJs(final String js) {
        if (webView != null) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:" + js);
                    }
                });
            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * Shared by both back-key paths. Only code 27 finishes the activity and ends the process; any
     * other code leaves the game running.
     */
    private ICallback quitCallback = new ICallback() {
        @Override
        public void onFinished(int code, JSONObject data) {
            if (code == 27) {
                WebMainActivity.this.finish();
                System.exit(0);
            }
        }
    };

    @Override
    public void onPayResult(int type) {
        loadJs("closeOrderFrame()");
    }

    @Override
    public void invokePay(int type, String data) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideBottomUIMenu();
                setScreenBangs(false);
            }
        }, 3000);
    }

    @Override
    public void onResume() {
        super.onResume();
        ThirdPartySDKImpl.getInstance().onResume(activity);
        hideBottomUIMenu();
        setScreenBangs(false);
        isFront = true;
        //间隔 1 秒再判断是否处于前台，是则关闭支付页面
        new Thread(new Runnable() {
            // The thread only sleeps; closePayFrame switches back to the UI thread itself.
            @Override
            public void run() {
                SystemClock.sleep(1000);
                if (isFront) {
                    closePayFrame();
                }
            }
        }).start();
        UnionSDK.getInstance().onResume(WebMainActivity.this);
        android.util.Log.i(TAG, "onResume: baidu_action");
        CpsSDKPlugin.getCpsSDK().startApp(activity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;
        UnionSDK.getInstance().onPause(this);
        ThirdPartySDKImpl.getInstance().onPause(activity);
        android.util.Log.i(TAG, "onPause: baidu_action");
        CpsSDKPlugin.getCpsSDK().onPause(activity);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // New intents are passed on to the third-party SDK; the activity itself does not read
        // them.
        super.onNewIntent(intent);
        ThirdPartySDKImpl.getInstance().onNewIntent(activity,intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ThirdPartySDKImpl.getInstance().onStop(activity);
    }

    @Override
    protected void onDestroy() {
        // Shuts down the third-party SDK, clears the OAID held by DeviceInfo, and unregisters the
        // screen-off receiver only if lockScreenListener registered it.
        super.onDestroy();
        ThirdPartySDKImpl.getInstance().onDestroy(activity);
        DeviceInfo.getInstance(activity).clearOaid(activity);
        if(lockScreenBroadcastReceiver!=null) unregisterReceiver(lockScreenBroadcastReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ThirdPartySDKImpl.getInstance().onRestart(activity);
    }

    /**
     * Passed as the first argument of every NetUtils.sdkReport call in the TTSDK.
     */
    private int sdkChannel = 5;
    /**
     * Set by initJsInfo from the IMEI or the OAID. Until then it is null, and the reports use the
     * OAID instead.
     */
    private String device_id;
    /**
     * Starts as "" so uploadTTLog and the CPS reports send an empty user before the first login.
     */
    private String userId="";
    /**
     * Alias for this activity, used inside anonymous classes where `this` would mean the inner
     * object.
     */
    private Activity activity = this;
    /**
     * Becomes true only when the init report in TTSDK.init returns a non-empty reply; it gates all
     * the AppLog and GameReportHelper calls that depend on it.
     */
    private boolean isCanReport=false;

    /**
     * Posts one log event to AD_URL. content is built by CPSUtil.toContent from tt_id and tt_name,
     * plus the order number whenever orderInfo is present. order_sn is "null" unless orderInfo has
     * a non-empty yw_order_sn. At the call sites in this file, type "1" is login, "2" register,
     * "3" purchase, "4" role creation, "5" level and "6" init. The reply is only logged.
     */
    private void uploadTTLog(String type,JSONObject orderInfo){

        HashMap<String,String> param = new HashMap<>();
        param.put("app_id",tt_id);
        param.put("app_name",tt_name);
        String data = CPSUtil.toContent(this, param);

        try {
            String order_sn="null";
            if (orderInfo!=null){
                android.util.Log.d("H5Sdk - ", "TTUpdateData " + ">>>> updateLog() "+"type :"+type+" orderInfo"+orderInfo.toString());
                String yw_order_sn = orderInfo.optString("yw_order_sn");
                android.util.Log.d("H5Sdk - ", "TTUpdateData " + ">>>> updateLog()  yw_order_sn :"+yw_order_sn);
                order_sn = TextUtils.isEmpty(yw_order_sn)?"null":yw_order_sn;
                // Added even when yw_order_sn is "", so content then carries an empty order number
                // while the separate order_sn parameter says "null".
                param.put("order_sn",yw_order_sn);
                data = CPSUtil.toContent(this, param);
            }

            try {
                // Builds a copy only for the log line; the data string that is sent stays
                // unchanged.
                JSONObject jsonObject = new JSONObject(data);
                jsonObject.put("data",data);
                android.util.Log.d("H5Sdk - ", "TTUpdateData " + ">>>> updateLog()  content :"+jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Seconds, not milliseconds; for example, 1700000000123 ms becomes "1700000000".
            String time = String.valueOf(System.currentTimeMillis()/1000);
            // The sign is the MD5 of a fixed prefix followed by the same seconds string sent as
            // time, so both values must come from this one call.
            String md5Sign = Cryptography.md5("YOUR_SIGN_SALT" + time);
            // Read here separately from the oaid field, and also used as the imei fallback when
            // device_id is empty.
            String oaid = DeviceInfo.getOAID();

            OkHttpUtils
                    .post()
                    .url(COMMON_URL.AD_URL)
                    .addParams("time", time)
                    .addParams("jh_channel",SDKManager.getInstance().getChannelId()+"")
                    .addParams("channel_type","2")
                    .addParams("user_id",userId)
                    .addParams("type",type)
                    .addParams("imei",TextUtils.isEmpty(device_id)?oaid:device_id)
                    .addParams("order_sn",order_sn)
                    .addParams("content", data)
                    .addParams("oaid", oaid)
                    .addParams("sign", md5Sign)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            android.util.Log.d("H5Sdk - ", "头条日志上报-接口返回错误: "+e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                android.util.Log.d("H5Sdk - ", "头条日志上报-接口返回："+response);
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.optInt("code");
                                if (code==200){
                                    android.util.Log.d("H5Sdk - ", "头条日志上报-接口返回 msg: " + jsonObject.optString("msg"));
                                }else {
                                    android.util.Log.d("H5Sdk - ", "头条日志上报-接口返回 msg:"+jsonObject.optString("msg"));
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                android.util.Log.d("H5Sdk - ", "头条日志上报-接口返回异常: "+e.getMessage());
                            }
                        }
                    });
        } catch (Exception e) {
            android.util.Log.d("H5Sdk - 头条日志上报-异常", e.getMessage());
            e.printStackTrace();
        }
    }

}
