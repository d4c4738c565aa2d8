package com.brivovex.h5sdk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.brivovex.sdk.union.jsbrdige.JsWebviewBase;
import com.brivovex.sdk.union.jsbrdige.Message;
import com.brivovex.sdk.union.ui.res.UIManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platformstub.PlatformServer;

/**
 * Starts the app as Android does (GameApplication, then the launcher WebMainActivity through
 * create, start and resume) against the stand-in platform server, runs the main looper until the
 * game page is loaded, and prints what the WebView loaded and the data sent with registJSInitial.
 * Not part of the test run: see the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void startServer() {
        PlatformServer.start();
    }

    @Test
    public void start() throws Exception {
        // Granted before the activity is built, so a phone-state check during startup finds the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WebMainActivity activity = Robolectric.buildActivity(WebMainActivity.class).setup().get();
        JsWebviewBase webView = activity.findViewById(UIManager.getID(activity, "yw_webview"));
        // Robolectric runs main-thread work only when the looper is idled. The loop therefore
        // idles and sleeps until the URL contains "/game/" or 20 seconds pass. After the deadline
        // it carries on with whatever URL is loaded, which may be null.
        long deadline = System.currentTimeMillis() + 20000;
        while ((webView.getUrl() == null || !webView.getUrl().contains("/game/"))
                && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String gameUrl = webView.getUrl();
        System.out.println("Game URL loaded: " + gameUrl);
        // getStartupMessage holds what was queued for the page before it finished loading.
        for (Message message : webView.getStartupMessage()) {
            if ("registJSInitial".equals(message.getHandlerName())) {
                System.out.println("registJSInitial: " + message.getData());
            }
        }
        // Page-finished is signalled last, because afterwards the startup list is null
        // (BridgeAccountTest checks this), so the printing loop above could not run after it.
        webView.getWebViewClient().onPageFinished(webView, gameUrl);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
