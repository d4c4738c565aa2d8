/*
 * Tests the path from app start to a loaded game page: the start-up report, the signed request for
 * the game URL, the registJSInitial payload sent to the page, the exit dialog behind the back key,
 * the splash and notch window setup, and the exit-notice download. Each test drives the SDK
 * through the AppTestBase helpers launch() or open(). It then reads the requests PlatformServer
 * recorded through received(...) and what the page got through sentToPage(...) or lastLoadedUrl().
 * Server answers arrive on OkHttp worker threads, so assertions on saved preferences, files or
 * views first wait with waitFor(...) or settle().
 */
package com.brivovex.h5sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.util.ChannelUtils;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.zhy.http.okhttp.request.RequestCall;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.Permission;
import java.time.Duration;
import java.util.Map;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import platformstub.PlatformServer;

public class GameLaunchTest extends AppTestBase {
    /**
     * The address the page must end up loading. The ret-0 test answers with this same value to
     * show that a valid URL in the content does not by itself cause a load.
     */
    private static final String GAME_URL = COMMON_URL.HOST + "/game/index.html?jh_app_id=yw_demo_appkey";

    @Test
    public void appStartSetsThirdPartyModeAndPostsTheCpsInitReport() throws Exception {
        // App start alone, before any launch(), already puts ThirdPartySDKImpl into third-party
        // mode and posts the report, so this test builds no activity.
        assertTrue(ThirdPartySDKImpl.getInstance().isThirPartySDK());
        // The first /api/sdk_report request is the start-up one, with channel 4 and type 1.
        // OrderAndPayTest expects type 3 on the same path for orders.
        Map<String, String> report = received("/api/sdk_report").get(0);
        assertEquals("yw_demo_appkey", report.get("jh_app_id"));
        assertEquals("4", report.get("channel"));
        assertEquals("1", report.get("type"));
    }

    @Test
    public void launchLoadsTheGameUrlForTheSignedRequest() throws Exception {
        launch();
        Map<String, String> request = received("/api/game/url").get(0);
        String time = request.get("time_stamp");
        assertEquals("yw_demo_appkey", request.get("jh_app_id"));
        assertEquals("3.4.1", request.get("sdk_version"));
        // The timestamp is in seconds and only has to be within 60 of the test clock, so a slow
        // run still passes without the clock being fixed.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(time)) < 60);
        // The sign is the MD5 of the sign key, app id, SDK version and timestamp joined with no
        // separators. For example, the input is "jh_demo_signyw_demo_appkey3.4.1" followed
        // directly by the timestamp digits.
        byte[] md5 = MessageDigest.getInstance("MD5").digest(("jh_demo_sign" + "yw_demo_appkey" + "3.4.1" + time).getBytes("UTF-8"));
        // %032x pads the digest to 32 lowercase hex digits, so a digest that starts with zero
        // bytes still compares equal.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), request.get("sign"));
        assertEquals(GAME_URL, lastLoadedUrl());
        // getView() exposes the platform WebView behind the wrapper, where the SDK has set
        // compatibility mode for mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, ((android.webkit.WebView) webView.getView()).getSettings().getMixedContentMode());
    }

    @Test
    public void aRetZeroAnswerLoadsNothingAndNoServerShowsTheNetworkToast() throws Exception {
        // The answer carries a valid URL but ret 0, so ret alone must decide. The expected result
        // is no load, no registJSInitial message and no toast.
        PlatformServer.answer("/api/game/url", "{\"ret\":0,\"content\":\"" + GAME_URL + "\"}");
        open();
        // Waiting for the request and then settling makes sure the answer has been handled before
        // the null checks; asserting earlier would pass even if the answer were wrongly used.
        received("/api/game/url");
        settle();
        assertNull(lastLoadedUrl());
        assertTrue(sentToPage("registJSInitial").isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());

        // Stops the HttpServer in PlatformServer's static field and clears the field, so the next
        // open() gets no connection and takes the failure path.
        Field field = PlatformServer.class.getDeclaredField("server");
        field.setAccessible(true);
        ((com.sun.net.httpserver.HttpServer) field.get(null)).stop(0);
        field.set(null, null);
        try {
            open();
            // A failed request shows the network-error toast, loads nothing, and still hides the
            // splash.
            waitFor(() -> "网络异常，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(lastLoadedUrl());
            assertEquals(View.GONE, splash().getVisibility());
        } finally {
            // Runs even when an assertion fails, so later tests have a server again.
            PlatformServer.start();
        }
    }

    @Test
    public void registJSInitialCarriesTheStoredDataAndActivationIsReportedUntilAccepted() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Seeds seven user rows. Their time strings rise with i, so newest-first order is the
        // reverse of i; i+1 stays one digit, which keeps every string well formed.
        SQLiteDatabase db = new DBOpenHelper(app).getWritableDatabase();
        for (int i = 0; i < 7; i++) {
            ContentValues row = new ContentValues();
            row.put("id", "" + i);
            // Row 6 has an empty name and must be dropped. That leaves u0 to u5, and the payload
            // keeps only the five newest, u5 down to u1, so u0 falls off.
            row.put("name", i == 6 ? "" : "u" + i);
            row.put("pass", "p" + i);
            row.put("time", "2024-01-0" + (i + 1) + " 10:00:00.000");
            db.insert("user", null, row);
        }
        db.close();
        // Stored page data in the "toutiao" preferences must reach the page unchanged as
        // jsDataStorage.
        app.getSharedPreferences("toutiao", 0).edit().putString("jsDataStorage", "{\"login_status\":\"1\"}").commit();
        // The stored channel must appear in both jh_channel fields and as channelid in the
        // activation report.
        ChannelUtils.saveChannelBySharedPreferences(app, "7#null#hw");
        PlatformServer.answer("/api/activation", "{\"code\":1}");
        launch();
        JSONObject init = new JSONObject(sentToPage("registJSInitial").get(0).getData());
        JSONObject attribute = init.getJSONObject("attributeReportParams"), extra = init.getJSONObject("extra_data");
        assertEquals("7#null#hw", init.getString("jh_channel"));
        assertEquals("7#null#hw", extra.getString("jh_channel"));
        assertEquals("35", extra.getString("android_sdk_level"));
        assertEquals(Build.MODEL, extra.getString("device_name"));
        // The same id shows up in three places: device_id in extra_data, uuid in
        // attributeReportParams, and, checked below, device_id in the activation request.
        assertEquals(attribute.getString("uuid"), extra.getString("device_id"));
        // The first send has isfirst true; the resend after quitRegistJSInitial has it false.
        assertTrue(init.getBoolean("isfirst"));
        assertEquals("{\"login_status\":\"1\"}", init.getString("jsDataStorage"));
        JSONArray users = init.getJSONArray("user_info");
        assertEquals(5, users.length());
        for (int i = 0; i < 5; i++) {
            assertEquals("u" + (5 - i), users.getJSONObject(i).getString("username"));
            assertEquals("p" + (5 - i), users.getJSONObject(i).getString("password"));
        }
        Map<String, String> activation = received("/api/activation").get(0);
        assertEquals("yw_demo_appkey", activation.get("appid"));
        assertEquals("7#null#hw", activation.get("channelid"));
        assertFalse(activation.get("device_id").isEmpty());
        assertEquals(attribute.getString("device_id"), activation.get("device_id"));

        // Settles the launch traffic, then clears the recorded requests, so the final count only
        // sees activations posted by the quit calls.
        settle();
        PlatformServer.clear();
        callFromPage("quitRegistJSInitial", "", null);
        assertFalse(new JSONObject(sentToPage("registJSInitial").get(1).getData()).getBoolean("isfirst"));
        received("/api/activation");
        SharedPreferences config = app.getSharedPreferences("NorteriaConfig", 0);
        // berichtenSucceed in NorteriaConfig turns true once an activation is accepted. The next
        // quit call must then post no activation, which leaves the count at 1.
        waitFor(() -> config.getBoolean("berichtenSucceed", false));
        callFromPage("quitRegistJSInitial", "", null);
        // Three sends come from launch plus two quit calls: registJSInitial is resent every time,
        // whatever the activation state.
        assertEquals(3, sentToPage("registJSInitial").size());
        settle();
        assertEquals(1, PlatformServer.received("/api/activation").size());
    }

    @Test
    public void backKeyOpensTheExitDialogAndConfirmingExits() throws Exception {
        launch();
        received("/api/exit_notice");
        settle();
        // Written after the exit-notice answer has settled, so that answer cannot overwrite the
        // text the dialog must show.
        activity.getSharedPreferences("NorteriaConfig", 0).edit().putString("exit_explain", "See you").commit();
        // The back key is consumed: it starts ActivityContainer as the exit dialog instead of
        // finishing the activity.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityContainer.class.getName(), intent.getComponent().getClassName());
        ActivityContainer dialog = Robolectric.buildActivity(ActivityContainer.class, intent).setup().get();
        assertEquals("See you", ((TextView) dialog.findViewById(UIManager.getID(dialog, "yw_exit_explain"))).getText().toString());
        int[] exit = {-1};
        // This security manager turns System.exit into a recorded status and a SecurityException,
        // so the JVM survives. checkPermission allows everything so that the old manager can be
        // put back.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        // Tracks which button was pressed when the exception came. The check below proves the exit
        // came from confirm and not from cancel.
        String clicked = "yw_exit_cancel";
        try {
            dialog.findViewById(UIManager.getID(dialog, clicked)).performClick();
            // Cancel leaves the game activity running.
            assertFalse(activity.isFinishing());
            dialog.findViewById(UIManager.getID(dialog, clicked = "yw_exit_confirm")).performClick();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(old);
        }
        assertEquals("yw_exit_confirm", clicked);
        // Confirm exits with status 0 and also finishes the activity.
        assertEquals(0, exit[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressOneHundredHidesTheSplashAndResumeKeepsTheNotchFullScreen() throws Exception {
        // screen_bangs 1 is stored before launch, because the window setup checked below reads it;
        // it expects short-edges cutout mode and fullscreen.
        RuntimeEnvironment.getApplication().getSharedPreferences("NorteriaConfig", 0).edit().putInt("screen_bangs", 1).commit();
        launch();
        com.tencent.smtt.sdk.WebChromeClient chrome = webView.getWebChromeClient();
        // Progress 60 keeps the splash; only progress 100 hides it.
        chrome.onProgressChanged(webView, 60);
        assertEquals(View.VISIBLE, splash().getVisibility());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, splash().getVisibility());
        // Five seconds of main-looper time lets any delayed dialog appear. None may be showing
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown == null || !shown.isShowing());
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES, window.layoutInDisplayCutoutMode);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void initSavesTheExitNoticeItsImageAndTheToutiaoRule() throws Exception {
        launch();
        // Before login, the exit-notice request carries the app key with an empty user_id.
        Map<String, String> request = received("/api/exit_notice").get(0);
        assertEquals("yw_demo_appkey", request.get("appkey"));
        assertEquals("", request.get("user_id"));
        File image = new File(activity.getFilesDir(), "exitImage/exitImage.png");
        // The image file appears before the answer's preferences are necessarily written, so the
        // test also settles before reading them. The width 64 comes from the image the server
        // returns.
        waitFor(image::exists);
        settle();
        assertEquals(64, BitmapFactory.decodeFile(image.getPath()).getWidth());
        SharedPreferences config = activity.getSharedPreferences("NorteriaConfig", 0);
        assertEquals("Thanks for playing. See you soon!", config.getString("exit_explain", null));
        assertEquals(COMMON_URL.HOST + "/exit.png", config.getString("exit_image", null));
        // sdk_unique_id in the "toutiao" preferences is "tt_" followed by the app key.
        assertEquals("tt_yw_demo_appkey", activity.getSharedPreferences("toutiao", 0).getString("sdk_unique_id", null));
        assertNotNull(exitImage().getDrawable());

        // A later answer with an empty exit_image updates the text. The file from before stays on
        // disk, yet the dialog then shows no image.
        PlatformServer.answer("/api/exit_notice", "{\"ret\":1,\"content\":{\"exit_explain\":\"Bye\",\"exit_image\":\"\"}}");
        SDKManager.getInstance().getExitNotice(activity, "u1");
        waitFor(() -> "Bye".equals(config.getString("exit_explain", null)));
        settle();
        assertTrue(image.exists());
        assertNull(exitImage().getDrawable());
    }

    /** The image view of the exit dialog (action 35) as it opens now. */
    private ImageView exitImage() {
        // Builds the dialog anew from the intent the action starts, so each call reflects the
        // preferences as they are at that moment.
        ActivityContainer.invokeAction(activity, 35, null, null);
        ActivityContainer dialog = Robolectric.buildActivity(ActivityContainer.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        return dialog.findViewById(UIManager.getID(dialog, "yw_exit_image"));
    }

    private View splash() {
        // Assumes the splash is the second child of the web view's parent; a change to that layout
        // order breaks this lookup.
        return ((ViewGroup) webView.getParent()).getChildAt(1);
    }

    /** Waits until no request is in flight and every answer has reached the main thread. */
    private static void settle() throws Exception {
        // Reads RequestCall's static CLIENT by reflection to reach its dispatcher. Both conditions
        // are needed, because a call can be finished on a worker while its callback still waits in
        // the main looper.
        Field field = RequestCall.class.getDeclaredField("CLIENT");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
        waitFor(() -> dispatcher.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
