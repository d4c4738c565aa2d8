/*
 * Adds no behaviour to the X5 WebViewClient; the constructor takes the bridge view and stores
 * nothing from it.
 */
package com.brivovex.sdk.union.jsbrdige;

import com.tencent.smtt.sdk.WebViewClient;

/**
 * X5 WebViewClient of a BridgeWebView; the yy:// URLs are read by its subclass.
 */
public class BridgeWebViewClient extends WebViewClient {

    public BridgeWebViewClient(BridgeWebView webView) {
    }
}
