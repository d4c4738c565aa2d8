/*
 * Game page WebView that connects its two clients and its JavaScript interface to the hosting
 * activity. initClient must run once before setPageLoader, because it creates the two clients that
 * setPageLoader hands the loader to; calling setPageLoader first dereferences null fields. After
 * that, both clients share one IPageLoader.
 */
package com.brivovex.sdk.union.jsbrdige;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.brivovex.sdk.union.ui.iapi.ILogin;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;
import com.brivovex.sdk.union.ui.webview.JavaInterface;
import com.brivovex.sdk.union.ui.webview.WebViewBaseChromeClient;

/**
 * The game page's WebView (layout activity_main, id yw_webview).
 */
public class JsWebviewBase extends BridgeWebView {
    private JsWebviewBaseClient webViewClient;
    private WebViewBaseChromeClient webChromeClient;

    public JsWebviewBase(Context context) {
        super(context);
    }

    public JsWebviewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The activity is the ILogin of the chrome client and the WebPayInterface of the page's
     * JavaScript interface.
     */
    public void initClient(Activity activity) {
        webViewClient = new JsWebviewBaseClient(this);
        // The casts here and at addJavascriptInterface throw ClassCastException unless the
        // activity implements both ILogin and JavaInterface.WebPayInterface.
        webChromeClient = new WebViewBaseChromeClient((ILogin) activity);
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
        addJavascriptInterface(new JavaInterface((JavaInterface.WebPayInterface) activity), JavaInterface.NAME);
    }

    public void setPageLoader(IPageLoader pageLoader) {
        webViewClient.setPageLoader(pageLoader);
        webChromeClient.setPageLoader(pageLoader);
    }
}
