/*
 * Tests order, payment, login, download and file-chooser calls that the page makes through
 * callFromPage. For each one it checks the reports posted to PlatformServer and the calls recorded
 * in the CALLS lists of AppLog, GameReportHelper and BaiduAction. Those lists are static and
 * shared by every test, so @Before empties them. Reports are posted asynchronously, so
 * request(...) and purchases(...) poll until the expected entries exist and then return them for
 * the assertions.
 */
package com.brivovex.h5sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;

import com.baidu.mobads.action.BaiduAction;
import com.brivovex.sdk.union.jsbrdige.Message;
import com.brivovex.sdk.union.pay.PayManager;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import platformstub.PlatformServer;

public class OrderAndPayTest extends AppTestBase {
    /**
     * An order of 6.5 for role r9. The price-rule test sends it twice with different server
     * prices.
     */
    private static final String ORDER = "{\"orderInfo\":{\"yw_order_sn\":\"YW1\",\"zfAmount\":\"6.5\",\"roleId\":\"r9\","
            + "\"roleName\":\"Hero\",\"serverId\":\"s1\",\"productId\":\"p1\",\"productName\":\"Gems\"}}";

    @Before
    public void clearCalls() {
        AppLog.CALLS.clear();
        GameReportHelper.CALLS.clear();
        BaiduAction.CALLS.clear();
    }

    /** Waits for a request to path whose parameters hold the given key/value pairs. */
    private static Map<String, String> request(String path, String... kv) throws Exception {
        // The lambda cannot assign a local, so the matching map is handed out through this list.
        List<Map<String, String>> hit = new ArrayList<>();
        waitFor(() -> {
            for (Map<String, String> p : PlatformServer.received(path)) {
                boolean ok = true;
                // kv holds alternating keys and values, and every pair must match. A missing key
                // yields null, which equals() rejects; an odd number of arguments throws an index
                // error.
                for (int i = 0; i < kv.length; i += 2) ok &= kv[i + 1].equals(p.get(kv[i]));
                // add returns true, which ends the wait, so the result is the first match in the
                // order received(path) lists the requests.
                if (ok) return hit.add(p);
            }
            return false;
        });
        return hit.get(0);
    }

    private static List<JSONObject> purchases(int count) throws Exception {
        // Waits for at least count purchase entries, then returns all of them in recorded order.
        waitFor(() -> BaiduAction.CALLS.stream().filter(c -> c.startsWith("logAction(PURCHASE, ")).count() >= count);
        List<JSONObject> found = new ArrayList<>();
        for (String c : BaiduAction.CALLS)
            if (c.startsWith("logAction(PURCHASE, ")) found.add(new JSONObject(c.substring(20, c.length() - 1)));
        return found;
    }

    @Test
    public void roleCreationAndLevelUpReachToutiao() throws Exception {
        launch();
        // Waits for AppLog's init call before the page sends role events.
        waitFor(() -> AppLog.CALLS.stream().anyMatch(c -> c.startsWith("init(")));
        callFromPage("createGameRoleWithRoleId", "{\"roleId\":\"r9\",\"roleName\":\"Hero\",\"serverId\":\"s1\",\"roleLevel\":\"1\"}", null);
        callFromPage("updateLevelEventWithLevel", "{\"roleId\":\"r9\",\"roleLevel\":\"12\"}", null);
        // Role creation posts ad_log with type 4 and level-up with type 5, both on channel_type 2.
        // The content of the first carries app_id 164.
        Map<String, String> created = request("/api/ad_log", "channel_type", "2", "type", "4");
        assertEquals("164", new JSONObject(created.get("content")).getString("app_id"));
        request("/api/ad_log", "channel_type", "2", "type", "5");
        waitFor(() -> GameReportHelper.CALLS.size() == 2);
        assertEquals("[onEventCreateGameRole(r9), onEventUpdateLevel(12)]", GameReportHelper.CALLS.toString());
    }

    @Test
    public void orderInfoMakesTheBaiduPurchaseReportWithThePriceRule() throws Exception {
        launch();
        PlatformServer.answer("/api/sdk_report", "{\"code\":200,\"price\":30}");
        callFromPage("getOrdersInfo", ORDER, null);
        request("/api/sdk_report", "channel", "4", "type", "3", "money", "6.5", "trade_no", "YW1");
        // purchase_money is in hundredths. With server price 30 it is 30 × 100 = 3000; with price
        // 0 it falls back to the order amount, 6.5 × 100 = 650.
        assertEquals(3000, purchases(1).get(0).getInt("purchase_money"));
        // The channel_type 6 log content is built from the order's role and product fields, in
        // this key order.
        assertEquals("{\"app_role_id\":\"r9\",\"app_role_name\":\"Hero\",\"server_id\":\"s1\",\"product_id\":\"p1\",\"product\":\"Gems\"}",
                request("/api/ad_log", "channel_type", "6", "type", "4").get("content"));
        PlatformServer.answer("/api/sdk_report", "{\"code\":200,\"price\":0}");
        callFromPage("getOrdersInfo", ORDER, null);
        assertEquals(650, purchases(2).get(1).getInt("purchase_money"));
    }

    @Test
    public void paidReportClosesTheOrderFrameAndReports() throws Exception {
        launch();
        // Launch sends closeOrderFrame once. Clearing the startup messages means the response
        // check below only sees answers to this call.
        waitFor(() -> sentToPage("closeOrderFrame").size() == 1);
        webView.getStartupMessage().clear();
        // The numeric zfAmount 6 is reported as "6" on channel 5 and as "6.0" on channel 4. The
        // purchase event takes its method from type ("wxpay"), not from pay_type.
        callFromPage("registFunSuccessReportFunction", "{\"zfAmount\":6,\"productName\":\"Gems\",\"productId\":\"p1\",\"type\":\"wxpay\","
                + "\"pay_type\":\"alipay\",\"yw_order_sn\":\"YW2\",\"roleId\":\"r9\",\"uid\":\"u5\"}", "cb1");
        assertEquals(1, sentToPage("checkOrderState").size());
        assertEquals(1, sentToPage("closeOrderFrame").size());
        // The handler answers the page's callback cb1 with "true".
        assertTrue(webView.getStartupMessage().stream().anyMatch(m -> "cb1".equals(m.getResponseId()) && "true".equals(m.getResponseData())));
        request("/api/sdk_report", "channel", "5", "type", "3", "money", "6", "trade_no", "YW2");
        request("/api/ad_log", "channel_type", "2", "type", "3", "order_sn", "YW2");
        request("/api/sdk_report", "channel", "4", "type", "3", "money", "6.0", "trade_no", "YW2", "user_id", "u5");
        assertEquals("u5", purchases(1).get(0).getString("user_id"));
        assertEquals("r9", new JSONObject(request("/api/ad_log", "channel_type", "6", "type", "4", "order_sn", "YW2", "user_id", "u5").get("content")).getString("app_role_id"));
        waitFor(() -> GameReportHelper.CALLS.contains("onEventPurchase(Gems, Gems, p1, 1, wxpay, RMB, true, 6)"));
    }

    @Test
    public void thirdPartyPurchaseUnpaidToastsFailure() throws Exception {
        launch();
        callFromPage("registInnerPurchaseFunction", "{\"yw_order_sn\":\"YW3\",\"zfAmount\":6}", null);
        // An unpaid third-party purchase ends in the payment-failed toast.
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thirdSdkLoginSendsTheMappedAccountToThePage() throws Exception {
        // ANDROID_ID is set before launch, because the login maps the account "guest_" followed by
        // that id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "and123");
        launch();
        PlatformServer.answer("/api/third_sdk_map", "{\"code\":229,\"data\":{\"user_id\":\"u77\",\"user_name\":\"guest_and123\",\"token\":\"t7\"}}");
        callFromPage("normalThirdSdkLogin", "", null);
        request("/api/third_sdk_map", "channel_user", "guest_and123", "app_id", "10086", "jh_app_id", "yw_demo_appkey");
        waitFor(() -> sentToPage("thirdPartyLogins").size() == 1);
        JSONObject account = new JSONObject(sentToPage("thirdPartyLogins").get(0).getData());
        assertEquals("u77", account.getString("user_id"));
        // The page receives the user_id and token taken from the data of the code 229 answer.
        assertEquals("t7", account.getString("token"));
    }

    @Test
    public void gameDownloadOpensAViewIntentOrToastsNotInstalled() throws Exception {
        launch();
        callFromPage("gameOpenDownloads", "{\"gameUrl\":\"market://details?id=com.other.game\"}", null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=com.other.game", view.getDataString());
        // From here, starting an activity that nothing resolves fails, so the same call now shows
        // the not-installed toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        callFromPage("gameOpenDownloads", "{\"gameUrl\":\"market://details?id=com.other.game\"}", null);
        assertEquals("应用未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nowPayShowsThePageAndItsResultReachesThePage() throws Exception {
        launch();
        String payUrl = "https://pay.example/now?order=YW4";
        callFromPage("openNowPay", payUrl, null);
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebNowPayActivity.class.getName(), started.intent.getComponent().getClassName());
        // The pay URL travels under the empty-string extra key.
        assertEquals(payUrl, started.intent.getStringExtra(""));
        assertEquals(PayManager.PAY_REQUEST_CODE, started.requestCode);
        // Without a payment the main page is told closeOrderFrame. Once the pay page has
        // intercepted a weixin pay URL, it is told checkOrderState instead.
        String[] js = {"javascript:closeOrderFrame()", "javascript:checkOrderState()"};
        for (int paid = 0; paid < 2; paid++) {
            WebNowPayActivity pay = Robolectric.buildActivity(WebNowPayActivity.class, started.intent).setup().get();
            WebView payView = (WebView) ((ViewGroup) pay.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(payUrl, shadowOf((android.webkit.WebView) payView.getView()).getLastLoadedUrl());
            if (paid == 1) payView.getWebViewClient().shouldOverrideUrlLoading(payView, "weixin://wap/pay?prepayid=1");
            pay.finish();
            // Hands the pay activity's result to the game activity; idling then runs the
            // JavaScript load it posts.
            shadowOf(activity).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(js[paid], lastLoadedUrl());
        }
    }

    @Test
    public void fileChooserResultReachesThePageCallback() throws Exception {
        launch();
        WebChromeClient chrome = webView.getWebChromeClient();
        Object[] got = new Object[1];
        Uri picked = Uri.parse("content://media/external/images/7");
        // The chooser starts with request code 10000. A result with data passes an array of one
        // Uri, and a cancel passes null. The older openFileChooser callback gets the Uri itself.
        // The later answers reuse the first chooser intent.
        chrome.onShowFileChooser(webView, v -> got[0] = v, null);
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10000, chooser.requestCode);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, (Uri[]) got[0]);
        chrome.onShowFileChooser(webView, v -> got[0] = v, null);
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(got[0]);
        chrome.openFileChooser(v -> got[0] = v, "image/*", "");
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got[0]);
    }
}
