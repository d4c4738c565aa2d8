package com.brivovex.h5sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.jsbrdige.Message;
import com.brivovex.sdk.union.ui.res.UIManager;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import platformstub.PlatformServer;

/**
 * Runs the app as Android does (the manifest's GameApplication, WebMainActivity started by
 * Robolectric) against the stand-in platform server, and talks to it as the page does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Null until open runs.
     */
    protected ActivityController<WebMainActivity> controller;
    protected WebMainActivity activity;
    protected JsWebviewBase webView;

    @BeforeClass
    public static void startServer() {
        PlatformServer.start();
    }

    /** SDKManager and the channel seam keep state in statics that outlive one test's application. */
    @After
    public void resetState() throws Exception {
        // Clears what the server recorded, so received() in the next test sees only that test's
        // requests.
        PlatformServer.clear();
        // context and instance are static fields, so they are cleared through setStatic.
        setStatic(SDKManager.class, "context", null);
        setStatic(ThirdPartySDKImpl.class, "instance", null);
        // market is an instance field of the SDKManager singleton, so it is cleared on the object
        // returned by getInstance.
        Field market = SDKManager.class.getDeclaredField("market");
        market.setAccessible(true);
        market.set(SDKManager.getInstance(), null);
    }

    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds private fields but only those declared on this exact class. A
        // null target works only because the field is static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts WebMainActivity with READ_PHONE_STATE granted. */
    protected void open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // setup drives the activity through create, start and resume, as launching it would.
        controller = Robolectric.buildActivity(WebMainActivity.class).setup();
        activity = controller.get();
        webView = activity.findViewById(UIManager.getID(activity, "yw_webview"));
    }

    /** Starts WebMainActivity and waits for the game URL. */
    protected WebMainActivity launch() throws Exception {
        open();
        // launch only waits for the URL. Reports the app makes on the way may still be in flight,
        // which is why tests call received or request.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return webView.getUrl() != null && webView.getUrl().contains("/game/");
            }
        });
        return activity;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before the deadline, so a condition that is already true
        // returns without idling. Each round idles the main looper, which runs posted work, then
        // sleeps 20 ms so other threads can make progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Waits until the server got a request to path, and answers its parameters. */
    protected static List<java.util.Map<String, String>> received(final String path) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PlatformServer.received(path).isEmpty();
            }
        });
        // The list is read again after the wait, so it also includes requests that arrived in
        // between. A path that is never requested fails the test through waitFor's assertion.
        return PlatformServer.received(path);
    }

    /** A page call as the bridge script sends it: the queue signal, then the fetched queue. */
    protected void callFromPage(String handlerName, String data, String callbackId) throws Exception {
        // Builds the message object the bridge script queues, with data stored as a string value.
        // A null callbackId leaves the key out, because JSONObject.put removes a key whose value
        // is null.
        String message = new org.json.JSONObject().put("handlerName", handlerName).put("data", data)
                .put("callbackId", callbackId).toString();
        // Sends two URL loads in this order: the queue signal, then the fetch answer carrying the
        // URL-encoded JSON array of messages.
        webView.getWebViewClient().shouldOverrideUrlLoading(webView, "yy://__QUEUE_MESSAGE__/");
        webView.getWebViewClient().shouldOverrideUrlLoading(webView,
                "yy://return/_fetchQueue/" + URLEncoder.encode("[" + message + "]", "UTF-8"));
        // Runs the handler's posted work and any reply it schedules, so results can be checked
        // right after this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Messages sent to the page before it finished loading, in order. */
    protected List<Message> sentToPage(String handlerName) {
        // Returns an empty list when no message matches. Call it only before the page finishes
        // loading, because getStartupMessage is then null and the loop would throw.
        List<Message> found = new ArrayList<>();
        for (Message message : webView.getStartupMessage()) {
            if (handlerName.equals(message.getHandlerName())) {
                found.add(message);
            }
        }
        return found;
    }

    protected String lastLoadedUrl() {
        // getView gives the underlying android.webkit.WebView, whose shadow records the last URL
        // loaded, including the javascript: URLs that carry messages to the page.
        return shadowOf((android.webkit.WebView) webView.getView()).getLastLoadedUrl();
    }
}
