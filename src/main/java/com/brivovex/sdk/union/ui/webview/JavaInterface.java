/*
 * Object the page reaches as window.JavaInterface, plus a helper that finds the current process
 * name. handleMessage moves each call from the thread that JavaScript interface calls arrive on to
 * the main thread, where the activity's WebPayInterface handles it. The nested WebPayInterface is
 * what the hosting activity must implement, since JsWebviewBase and PayManager cast the activity
 * to it.
 */
package com.brivovex.sdk.union.ui.webview;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import java.util.List;

/**
 * The page's JavaScript interface, window.JavaInterface.
 */
public class JavaInterface {
    public static final String NAME = "JavaInterface";

    private WebPayInterface webPayInterface;
    private Handler handler = new Handler(Looper.getMainLooper());

    public JavaInterface(WebPayInterface webPayInterface) {
        this.webPayInterface = webPayInterface;
    }

    /**
     * window.JavaInterface.handleMessage(jsonText), run on the UI thread.
     */
    @JavascriptInterface
    public void handleMessage(final String msg) {
        // Posting through one main-looper Handler keeps the messages in the order the page sent
        // them.
        handler.post(new Runnable() {
            @Override
            public void run() {
                webPayInterface.handleMessage(msg);
            }
        });
    }

    public static String getCurProcessName(Context context) {
        // From API 28 the name comes directly from Application.getProcessName. Before that, the
        // running processes are scanned for this pid, and null is returned when the list is null
        // or has no match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public interface WebPayInterface {
        void payFinish();

        void showPayQuitDialog();

        void loadJs(String js);

        void onPayResult(int type);

        void invokePay(int type, String data);

        void handleMessage(String msg);
    }
}
