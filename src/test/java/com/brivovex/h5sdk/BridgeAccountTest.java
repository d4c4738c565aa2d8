package com.brivovex.h5sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mobads.action.BaiduAction;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.database.DBOpenHelper;
import com.brivovex.sdk.union.jsbrdige.BridgeUtil;
import com.brivovex.sdk.union.jsbrdige.Message;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;
import com.brivovex.sdk.union.ui.ActivityContainer;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.bytedance.applog.GameReportHelper;
import com.norteria.sdkpubliclib.cps.CPSType;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import platformstub.PlatformServer;

public class BridgeAccountTest extends AppTestBase {
    /**
     * Registration data that is also expected word for word as the content of an ad_log report, so
     * changing it affects both checks.
     */
    private static final String REG = "{\"user_id\":\"2002\",\"user_name\":\"bob\",\"pwd\":\"pb\"}";

    @Test
    public void bridgeAnswersRegisteredHandlersAndCallsThePage() throws Exception {
        launch();
        // Waits until the app has queued closeOrderFrame for the page, so its startup sending is
        // done before the test's own call.
        waitFor(() -> !sentToPage("closeOrderFrame").isEmpty());
        callFromPage("registFunFailFunction", "{}", "cb_2");
        // Before page-finished, a handler's reply is queued as a startup message with responseId
        // cb_2 instead of being sent, and answer reads it from there.
        assertEquals("true", answer("cb_2"));
        // Finishing the page sends the queue through a single javascript: call to
        // _handleMessageFromNative, including the cb_2 reply, and leaves the startup list null.
        webView.getWebViewClient().onPageFinished(webView, webView.getUrl());
        assertNull(webView.getStartupMessage());
        assertTrue(lastLoadedUrl().startsWith("javascript:WebViewJavascriptBridge._handleMessageFromNative('"));
        assertTrue(lastLoadedUrl().contains("\"responseId\":\"cb_2\""));
        callFromPage("noSuchHandler", "{}", "cb_3");
        // A name with no handler gets no reply. The last URL loaded is therefore the fetch-queue
        // script triggered by the queue signal in callFromPage.
        assertEquals(BridgeUtil.JS_FETCH_QUEUE_FROM_JAVA, lastLoadedUrl());
        callFromPage("registFunFailFunction", "{}", "cb_4");
        // Once the page has loaded, a reply goes out at once as a javascript: URL, with the
        // handler's "true" as responseData.
        assertTrue(lastLoadedUrl().contains("\"responseId\":\"cb_4\",\"responseData\":\"true\""));

        final String[] got = new String[1];
        webView.callHandler("pageHandler", "it's 100%", d -> got[0] = d);
        String url = lastLoadedUrl();
        assertTrue(url.contains("\"handlerName\":\"pageHandler\"") && url.contains("\"data\":\"it\\'s 100\\u0025\""));
        // Pulls the generated callbackId out of the URL with a regex and builds the page's reply
        // to it.
        String answer = "[{\"responseId\":\"" + url.replaceAll(".*\"callbackId\":\"([^\"]+)\".*", "$1") + "\",\"responseData\":\"ok\"}]";
        fetch(answer);
        assertEquals("ok", got[0]);
        got[0] = null;
        // Replaying the same reply leaves got[0] null, which shows a response id is dropped after
        // its first use.
        fetch(answer);
        assertNull(got[0]);
    }

    @Test
    public void loginStoresTheUserThenUpdatesItAndLogsTheLogin() throws Exception {
        launch();
        // A login without user_id still replies true, but the count of zero below shows no row is
        // stored.
        callFromPage("registLoginVerifySuccessFunction", "{\"user_name\":\"x\"}", "cb_0");
        assertEquals("true", answer("cb_0"));
        assertEquals(0, DatabaseUtils.queryNumEntries(new DBOpenHelper(activity).getReadableDatabase(), "user"));
        callFromPage("registLoginVerifySuccessFunction", "{\"user_id\":\"1001\",\"user_name\":\"alice\",\"user_passwords\":\"pw1\"}", "cb_1");
        assertEquals("true", answer("cb_1"));
        assertArrayEquals(new String[]{"alice", "pw1"}, user("1001"));
        // The login is also reported to ad_log with these channel_type and type values for this
        // user.
        request("/api/ad_log", "channel_type", "6", "type", "2", "user_id", "1001");
        // A direct loginEvent with a null session and parameter also reaches ad_log, this time
        // with jh_channel "debug".
        CpsSDKPlugin.getCpsSDK().loginEvent("1002", null, CPSType.LoginState.Success, null);
        request("/api/ad_log", "channel_type", "6", "type", "2", "user_id", "1002", "jh_channel", "debug");
        callFromPage("registLoginVerifySuccessFunction", "{\"user_id\":\"1001\",\"user_name\":\"alice\",\"user_passwords\":\"pw2\"}", "cb_2");
        // Logging in again with the same id and a new password makes the stored row for 1001 read
        // pw2.
        assertArrayEquals(new String[]{"alice", "pw2"}, user("1001"));
        // An empty data string and no callbackId make the app send a fresh registJSInitial. Its
        // latest copy lists the stored user as the first user_info entry.
        callFromPage("quitRegistJSInitial", "", null);
        List<Message> initial = sentToPage("registJSInitial");
        assertEquals("alice", new JSONObject(initial.get(initial.size() - 1).getData()).getJSONArray("user_info").getJSONObject(0).getString("username"));
    }

    @Test
    public void modificationPassWordStoresTheNewPassword() throws Exception {
        launch();
        // With no callbackId the call gets no reply; the handler stores the user exactly as given.
        callFromPage("modificationPassWord", "{\"user_id\":\"3003\",\"user_name\":\"carol\",\"user_passwords\":\"old\"}", null);
        assertArrayEquals(new String[]{"carol", "old"}, user("3003"));
        // Sent as a raw queue, with data as a JSON object and user_id as a number. The row for
        // "3003" still changes, so the handler accepts both forms, and it does so without the
        // looper being idled.
        fetch("[{\"handlerName\":\"modificationPassWord\",\"data\":{\"user_id\":3003,\"user_name\":\"carol\",\"user_passwords\":\"new\"}}]");
        assertArrayEquals(new String[]{"carol", "new"}, user("3003"));
    }

    @Test
    public void registrationIsReportedToToutiaoAndBaidu() throws Exception {
        // CALLS are static records, so they are cleared first to stop earlier tests from
        // satisfying the wait below.
        GameReportHelper.CALLS.clear();
        BaiduAction.CALLS.clear();
        launch();
        callFromPage("registScreenShotingFunction", REG, "cb_1");
        assertEquals("true", answer("cb_1"));
        // Each request call waits for a server request whose parameters match every given pair.
        // Registration produces all four reports, and the last carries REG unchanged as content.
        request("/api/sdk_report", "channel", "5", "type", "2");
        request("/api/ad_log", "channel_type", "2", "type", "2");
        request("/api/sdk_report", "channel", "4", "type", "2", "user_id", "2002");
        request("/api/ad_log", "channel_type", "6", "type", "3", "content", REG);
        // These library calls may come later than the bridge reply, so the test waits for them
        // instead of asserting at once.
        waitFor(() -> GameReportHelper.CALLS.contains("onEventRegister(account, true)")
                && BaiduAction.CALLS.contains("logAction(REGISTER)"));
    }

    @Test
    public void jsDataStorageIsStoredAndSentWithTheNextInitial() throws Exception {
        launch();
        String data = "{\"login_status\":\"2\",\"token\":\"t\"}";
        callFromPage("jsDataStorage", data, null);
        // The whole text is kept in the "toutiao" preferences file, and its login_status field is
        // also stored separately.
        SharedPreferences sp = activity.getSharedPreferences("toutiao", 0);
        assertEquals(data, sp.getString("jsDataStorage", null));
        assertEquals("2", sp.getString("login_status", null));
        callFromPage("quitRegistJSInitial", "", null);
        List<Message> inits = sentToPage("registJSInitial");
        // The second registJSInitial, sent after quitRegistJSInitial, carries the stored text back
        // under jsDataStorage.
        assertEquals(2, inits.size());
        assertEquals(data, new JSONObject(inits.get(1).getData()).getString("jsDataStorage"));
        // Storing {} replaces the text and removes login_status, because the new data has none.
        callFromPage("jsDataStorage", "{}", null);
        assertEquals("{}", sp.getString("jsDataStorage", null));
        assertNull(sp.getString("login_status", null));
    }

    @Test
    public void autoLoginSavesThePictureAndShowsTheSignUpPrompt() throws Exception {
        launch();
        // Set before the autoLogin message; the prompt asserted below is expected under this
        // setting.
        ThirdSdkInfo.TTinfo.setTT(false);
        // Registers user 7 as "amy", the name the prompt later shows.
        callFromPage("registScreenShotingFunction", "{\"user_id\":\"7\",\"user_name\":\"amy\"}", null);
        // Fetches the object the app exposed to page JavaScript and calls it directly, as page
        // script would.
        JavaInterface page = (JavaInterface) shadowOf((android.webkit.WebView) webView.getView()).getJavascriptInterface(JavaInterface.NAME);
        page.handleMessage("{\"operationType\":\"autoLogin\",\"user_name\":\"bob\",\"enc_pwd\":\"e\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // autoLogin saved a PNG named after its user_name under DCIM/Camera on external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        assertTrue(new File(dir, "bob.png").length() > 0);
        // autoLogin also started ActivityContainer with an action extra of 39.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityContainer.class.getName(), intent.getComponent().getClassName());
        assertEquals(39, intent.getIntExtra("action", 0));
        // Building the started activity shows the prompt filled with the registered name amy, not
        // the autoLogin name bob.
        ActivityContainer prompt = Robolectric.buildActivity(ActivityContainer.class, intent).setup().get();
        TextView name = prompt.findViewById(UIManager.getID(prompt, "yw_sign_up_name"));
        assertEquals("amy", name.getText().toString());
        // A plain login message sent to the activity starts nothing and saves no picture.
        activity.handleMessage("{\"operationType\":\"login\",\"user_name\":\"zed\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(new File(dir, "zed.png").exists());
    }

    private void fetch(String queue) throws Exception {
        // Delivers a queue as the page's fetch answer, without the queue signal and without idling
        // the looper. Checks made right after it therefore see only work done inside this call.
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
    }

    private String answer(String id) {
        // Finds the queued reply with this responseId, or returns null. It works only before the
        // page finishes loading, while the startup list still exists.
        for (Message m : webView.getStartupMessage()) {
            if (id.equals(m.getResponseId())) return m.getResponseData();
        }
        return null;
    }

    private String[] user(String id) {
        // Reads the name and password of the user row for id and fails when there is none.
        // try-with-resources closes the cursor.
        try (Cursor c = new DBOpenHelper(activity).getReadableDatabase()
                .rawQuery("select name, pass from user where id = ?", new String[]{id})) {
            assertTrue(c.moveToFirst());
            return new String[]{c.getString(0), c.getString(1)};
        }
    }

    private static void request(String path, String... kv) throws Exception {
        // Keys and values alternate in kv, so an odd count throws ArrayIndexOutOfBoundsException.
        // A key missing from the request counts as no match.
        waitFor(() -> PlatformServer.received(path).stream().anyMatch(r -> {
            for (int i = 0; i < kv.length; i += 2) if (!kv[i + 1].equals(r.get(kv[i]))) return false;
            return true;
        }));
    }
}
