/*
 * JsWebviewBase.setPageLoader hands one instance of this to both of its WebView clients.
 */
package com.brivovex.sdk.union.ui.iapi;

public interface IPageLoader {
    void onProgressChanged(int progress);

    void onPageFinished();
}
