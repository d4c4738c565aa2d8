/*
 * Tests SDK rules that need no full game flow. It covers: the permission callbacks, the channel
 * lookup order read from an APK signing block, how the status answer drives the stored flags, the
 * start-up ad log, URL routing in the web client, going home when the screen turns off, and device
 * info. Tests that change the package metadata or the application's sourceDir restore them in
 * finally, because Robolectric shares these objects within the run. Server answers are awaited
 * through preference changes or recorded requests before the assertions run.
 */
package com.brivovex.sdk.union;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.brivovex.h5sdk.AppTestBase;
import com.brivovex.sdk.union.common.AndroidOSInfo;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.util.ChannelUtils;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.norteria.sdkpubliclib.permission.PermissionCallBack;
import com.norteria.sdkpubliclib.permission.PermissionFragmentForapp;
import com.norteria.sdkpubliclib.permission.PermissionManager;
import com.norteria.sdkpubliclib.utils.Cryptography;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import platformstub.PlatformServer;

public class SdkRulesTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * NorteriaConfig is where the SDK stores status flags and the channel these tests read.
     */
    private final SharedPreferences config = app.getSharedPreferences("NorteriaConfig", 0);

    /**
     * Records every callback as "<kind> <permission>", so a test can compare the exact sequence
     * each request saw.
     */
    private static PermissionCallBack recorder(final List<String> got) {
        return new PermissionCallBack() {
            public void accept(String p) { got.add("accept " + p); }
            public void reject(String p) { got.add("reject " + p); }
            public void alwaysReject(String p) { got.add("alwaysReject " + p); }
        };
    }

    /** Asks through PermissionManager; answers the request code and the fragment that asked. */
    private Object[] ask(String permission, List<String> got) {
        PermissionManager.getInstance().requestPermissions(activity, permission, recorder(got));
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Each request carries exactly the one permission asked for.
        assertArrayEquals(new String[]{permission}, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        // The newest fragment is the one that asked, so its answer can be delivered later, in any
        // order.
        return new Object[]{request.requestCode, fragments.get(fragments.size() - 1)};
    }

    /**
     * Calls the fragment's result method directly with the given request code, instead of going
     * through the framework.
     */
    private static void answer(Object[] request, String permission, int result) {
        ((PermissionFragmentForapp) request[1]).onRequestPermissionsResult((Integer) request[0], new String[]{permission}, new int[]{result});
    }

    @Test
    public void permissionAnswersReachEachRequestsOwnCallbacks() throws Exception {
        launch();
        List<String> camera = new ArrayList<>(), audio = new ArrayList<>(), location = new ArrayList<>(), raw = new ArrayList<>();
        // The raw callback expects only one entry, "<code>[CAMERA][0]": the granted camera answer,
        // where 0 is PERMISSION_GRANTED.
        PermissionManager.getInstance().setPermissionResultCallback2((code, p, r) -> raw.add(code + Arrays.toString(p) + Arrays.toString(r)));
        Object[] first = ask(Manifest.permission.CAMERA, camera);
        Object[] second = ask(Manifest.permission.RECORD_AUDIO, audio);
        // With a rationale to show, the audio denial counts as reject. Location has no rationale,
        // so its denial counts as alwaysReject.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // Answering the second request before the first shows that each answer reaches only the
        // callbacks of its own request.
        answer(second, Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        answer(first, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        answer(ask(Manifest.permission.ACCESS_FINE_LOCATION, location), Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList("accept " + Manifest.permission.CAMERA), camera);
        assertEquals(Arrays.asList("reject " + Manifest.permission.RECORD_AUDIO), audio);
        assertEquals(Arrays.asList("alwaysReject " + Manifest.permission.ACCESS_FINE_LOCATION), location);
        assertEquals(Arrays.asList(first[0] + "[" + Manifest.permission.CAMERA + "][0]"), raw);
    }

    /** Writes an APK whose signing block holds the given ID-value pairs (id, UTF-8 text, ...). */
    private static void apk(File file, Object... pairs) throws Exception {
        // Each pair is written as an 8-byte length (the value bytes plus 4 for the ID), a 4-byte
        // ID and the value. All pairs must fit in 1024 bytes.
        ByteBuffer p = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < pairs.length; i += 2) {
            byte[] v = ((String) pairs[i + 1]).getBytes("UTF-8");
            p.putLong(v.length + 4).putInt((Integer) pairs[i]).put(v);
        }
        int n = p.position();
        // The size n+54 is made up of two 8-byte size fields, n bytes of pairs and the 16-byte
        // magic (n+32 in all), plus a 22-byte end record.
        ByteBuffer b = ByteBuffer.allocate(n + 54).order(ByteOrder.LITTLE_ENDIAN);
        // Both size fields hold n+24: the pairs, the second size field and the magic, excluding
        // the first size field.
        b.putLong(n + 24).put(p.array(), 0, n).putLong(n + 24).put("APK Sig Block 42".getBytes("US-ASCII"))
                .putInt(0x06054b50).putLong(0).putInt(0).putInt(n + 32).putShort((short) 0);
        Files.write(file.toPath(), b.array());
    }

    private static String channel() throws Exception {
        // The cached market field is cleared so that getChannelId reads the channel again. The
        // call after the empty APK shows that without clearing it keeps returning the cached
        // value.
        java.lang.reflect.Field market = SDKManager.class.getDeclaredField("market");
        market.setAccessible(true);
        market.set(SDKManager.getInstance(), null);
        return SDKManager.getInstance().getChannelId();
    }

    @Test
    public void channelComesFromHumeThenWalleThenStoredElseDebug() throws Exception {
        launch();
        File file = new File(app.getCacheDir(), "app.apk");
        ApplicationInfo info = app.getApplicationInfo();
        String sourceDir = info.sourceDir;
        // The written file is passed off as the installed APK; the finally block restores the real
        // path.
        info.sourceDir = file.getPath();
        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        Bundle saved = new Bundle(meta);
        try {
            String walle = "{\"channel\":\"walle7\"}";
            meta.putString("USE_TT_CHANNEL", "true");
            apk(file, 0x71031, "abc_123", 0x71777777, walle);
            // With USE_TT_CHANNEL true, the first ID's "abc_123" wins and is returned as the part
            // after the underscore, "#null#", then the part before. "a_b_c" is not taken, so the
            // JSON under the other ID is used.
            assertEquals("123#null#abc", channel());
            assertEquals("123#null#abc", ChannelUtils.getChannel(app, ""));
            apk(file, 0x71031, "a_b_c", 0x71777777, walle);
            assertEquals("walle7", channel());
            meta.putString("USE_TT_CHANNEL", "false");
            apk(file, 0x71031, "abc_123", 0x71777777, walle);
            // With the flag false, the JSON channel wins even when the first ID holds a usable
            // value.
            assertEquals("walle7", channel());
            apk(file);
            assertEquals("walle7", SDKManager.getInstance().getChannelId());
            // An APK with no pairs falls back to the stored "123#null#abc" from the earlier read.
            // Once the preferences are cleared, the answer is "debug".
            assertEquals("123#null#abc", channel());
            config.edit().clear().commit();
            assertEquals("debug", channel());
        } finally {
            info.sourceDir = sourceDir;
            meta.clear();
            meta.putAll(saved);
        }
    }

    /**
     * Changes screen_bangs on every call (0, then 1, and so on), so waiting for the new value
     * proves the answer has been applied before the flags are read.
     */
    private boolean status(String content, final int screenBangs) throws Exception {
        PlatformServer.answer("/api/third_sdk_status/yw_demo_appkey", "{\"ret\":1,\"content\":{\"os\":\"android\"," + content
                + ",\"screen_bangs\":" + screenBangs + "}}");
        boolean saved = SDKManager.getInstance().getSdkStatus(app);
        waitFor(() -> config.getInt("screen_bangs", -1) == screenBangs);
        return saved;
    }

    @Test
    public void sdkStatusAppliesYsdkStatusAndTheDayStatusOnlyOnce() throws Exception {
        // App start already requests the status. Waiting for its screen_bangs 1 keeps that answer
        // from landing in the middle of the steps below.
        received("/api/third_sdk_status/yw_demo_appkey");
        waitFor(() -> config.getInt("screen_bangs", -1) == 1);
        // ysdk_status 3 returns true and stores third_sdk_status false; ysdk_status 0 returns
        // false and stores true.
        assertTrue(status("\"ysdk_status\":3", 0));
        assertFalse(config.getBoolean("third_sdk_status", true));
        assertFalse(status("\"ysdk_status\":0", 1));
        assertTrue(config.getBoolean("third_sdk_status", false));
        // With the day status in use, value 1 returns true and stores false. The later value 0
        // returns false and leaves the flag false, so this switch applies only once.
        assertTrue(status("\"use_ysdk_day_status\":true,\"ysdk_day_status\":1", 0));
        assertFalse(config.getBoolean("third_sdk_status", true));
        assertFalse(status("\"use_ysdk_day_status\":true,\"ysdk_day_status\":0", 1));
        assertFalse(config.getBoolean("third_sdk_status", true));
    }

    @Test
    public void toutiaoInitLogIsPostedWithTheTtApp() throws Exception {
        launch();
        // The first ad_log at launch has type 6, channel_type 2, the "debug" channel, the literal
        // text "null" as order_sn and the OAID as imei. Its sign is the MD5 of the salt followed
        // by the time parameter.
        Map<String, String> log = received("/api/ad_log").get(0);
        assertEquals("6", log.get("type"));
        assertEquals("2", log.get("channel_type"));
        assertEquals("debug", log.get("jh_channel"));
        assertEquals("null", log.get("order_sn"));
        assertEquals(DeviceInfo.getOAID(), log.get("imei"));
        assertEquals(Cryptography.md5("YOUR_SIGN_SALT" + log.get("time")), log.get("sign"));
        JSONObject content = new JSONObject(log.get("content"));
        assertEquals("164", content.getString("app_id"));
        assertEquals("h5demo", content.getString("app_name"));

        Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        Bundle saved = new Bundle(meta);
        try {
            // Without TT_ID in the metadata, a fresh launch must leave the TT SDK down.
            meta.remove("TT_ID");
            ThirdSdkInfo.TTinfo.setTT(false);
            // Clearing the TT flag and SDKManager's static context lets the second launch() start
            // from the uninitialised state, so the missing metadata takes effect.
            setStatic(SDKManager.class, "context", null);
            launch();
            assertFalse(ThirdSdkInfo.TTinfo.isTtUp());
        } finally {
            meta.clear();
            meta.putAll(saved);
        }
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertViewStarted(String url) {
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void webClientAnswersCachedResourcesAndRoutesUrls() throws Exception {
        launch();
        WebViewClient client = webView.getWebViewClient();
        String json = COMMON_URL.HOST + "/game/data.json";
        // The JSON under HOST is fetched once and answered from cache on the second call, with a
        // CORS header of "*". The same URL with a host query is left to the web view (null).
        WebResourceResponse cached = client.shouldInterceptRequest(webView, json);
        client.shouldInterceptRequest(webView, json);
        assertEquals("*", cached.getResponseHeaders().get("Access-Control-Allow-Origin"));
        assertEquals("/* game resource /game/data.json */\n", new String(cached.getData().readAllBytes(), "UTF-8"));
        assertEquals(1, PlatformServer.received("/game/data.json").size());
        assertNull(client.shouldInterceptRequest(webView, json + "?host=game.sdkhost.example"));

        // The bridge queue URL is consumed and answered by loading the fetch script. tel: is
        // handed to a VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", lastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        assertViewStarted("tel:10086");
        assertFalse(client.shouldOverrideUrlLoading(webView, COMMON_URL.HOST + "/game/next.html"));
        // Page URLs stay in the web view, including one whose "%" is not valid percent-encoding.
        assertFalse(client.shouldOverrideUrlLoading(webView, COMMON_URL.HOST + "/game/next.html?off=50%"));
        assertNull(nextStarted());
        // A weixin pay URL seen as a resource is also handed to a VIEW intent.
        client.onLoadResource(webView, "weixin://wap/pay?prepayid=wx1");
        assertViewStarted("weixin://wap/pay?prepayid=wx1");

        // Once nothing can resolve intents, tel: is no longer consumed. The weixin URL then shows
        // the not-installed toast and closes the order frame.
        shadowOf(app).checkActivities(true);
        assertFalse(client.shouldOverrideUrlLoading(webView, "tel:10086"));
        client.onLoadResource(webView, "weixin://wap/pay?prepayid=wx2");
        assertEquals("未安装微信，请检查", ShadowToast.getTextOfLatestToast());
        // closePayFrame sends the text "null"; the failed pay sends no data
        assertEquals(1, sentToPage("closeOrderFrame").stream().filter(m -> m.getData() == null).count());
    }

    @Test
    public void screenOffGoesHomeOnOppoOnly() throws Exception {
        launch();
        // With the default manufacturer, screen-off starts nothing.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStarted());
        ShadowBuild.setManufacturer("OPPO");
        // launch() runs again after the manufacturer is set to OPPO, so that screen-off now starts
        // the home screen.
        launch();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = nextStarted();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void osInfoReadsOperatorPadAndDeviceUuid() throws Exception {
        Activity phone = Robolectric.buildActivity(Activity.class).get();
        TelephonyManager tm = (TelephonyManager) phone.getSystemService(TelephonyManager.class);
        // Alternating network-operator code and the name getOperator must return; the last code is
        // not recognised.
        String[] operators = {"46000", "中国移动", "46002", "中国移动", "46001", "中国联通", "46003", "中国电信", "31026", "未知"};
        for (int i = 0; i < operators.length; i += 2) {
            shadowOf(tm).setNetworkOperator(operators[i]);
            assertEquals(operators[i + 1], AndroidOSInfo.getOperator(phone));
        }
        // The "large" screen qualifier counts as a pad, and "normal" does not.
        RuntimeEnvironment.setQualifiers("large");
        assertTrue(AndroidOSInfo.isPad(app));
        RuntimeEnvironment.setQualifiers("normal");
        assertFalse(AndroidOSInfo.isPad(app));

        Settings.Secure.putString(phone.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf(tm).setDeviceId("861234");
        shadowOf(tm).setSimSerialNumber("898600");
        // Rebuilds the expected UUID from hashCodes: the ANDROID_ID hash as the high 64 bits, and
        // the device-id hash shifted left 32 and ORed with the SIM serial hash as the low bits.
        assertEquals(new UUID("a1b2c3".hashCode(), ((long) "861234".hashCode() << 32) | "898600".hashCode()).toString(),
                AndroidOSInfo.getDeviceUUID(phone));
        // Without the read-phone-state permission, the device UUID falls back to the OAID.
        shadowOf(tm).setReadPhoneStatePermission(false);
        assertEquals(DeviceInfo.getOAID(), AndroidOSInfo.getDeviceUUID(phone));
    }
}
