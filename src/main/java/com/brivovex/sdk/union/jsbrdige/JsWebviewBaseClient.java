package com.brivovex.sdk.union.jsbrdige;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.Toast;

import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.brivovex.sdk.union.UnionSDK;
import com.brivovex.sdk.union.common.Log;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class JsWebviewBaseClient extends BridgeWebViewClient {
    private IPageLoader pageLoader;
    /**
     * Kept in addition to the instance given to the superclass so bridge calls such as
     * handlerReturnData, flushMessageQueue and callHandler can be made on the BridgeWebView type.
     */
    private BridgeWebView webView;

    public JsWebviewBaseClient(BridgeWebView webView) {
        super(webView);
        this.webView = webView;
    }

    /**
     * Returning true means this client consumed the URL and the WebView will not load it; false
     * lets the WebView navigate normally.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("dev:shouldOverrideUrlLoading url = " + url);

        // The decoded form is used only for the bridge prefix checks; on a malformed escape such
        // as a lone "%" the decoder throws IllegalArgumentException and the raw URL is used
        // unchanged.
        String decodedUrl;
        try {
            decodedUrl = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            decodedUrl = url;
        }

        if (decodedUrl.startsWith("yy://return/")) {
            this.webView.handlerReturnData(decodedUrl);
            return true;
        } else if (decodedUrl.startsWith("yy://")) {
            this.webView.flushMessageQueue();
            return true;
        } else {
            // http and https URLs fall through to false and load in the WebView, except one fixed
            // link prefix, which is swallowed so nothing loads.
            if (url.startsWith("http") || url.startsWith("https")) {
                if (url.startsWith("https://admin.qidian.qq.com/template/blue/wpa/link.html?")) {
                    return true;
                }
            } else {
                // Non-http schemes are handed to the system
                try {
                    // If no activity can handle the scheme, startActivity throws, the error is
                    // logged, and the method returns false so the WebView tries the URL itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    UnionSDK.getInstance().getInitContext().startActivity(intent);
                    return true;
                } catch (Exception e) {
                    Log.i(e.getMessage());
                }
            }

            return false;
        }
    }

    /**
     * The interceptor is called once here to build the log text and again below to build the
     * response.
     */
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        android.util.Log.i("CacheWebView 1","shouldInterceptRequest: " + WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
        // URLs containing this host skip the cache and go through the superclass handling.
        if (url.contains("game.sdkhost.example")) {
            return super.shouldInterceptRequest(view, url);
        }
        // A null interceptor result stays null through the adapter and fixCors, and a null return
        // lets the WebView fetch the resource from the network.
        WebResourceResponse response = WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(url));
        fixCors(response);
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        android.util.Log.i("CacheWebView 2","shouldInterceptRequest: " + WebResourceRequestAdapter.adapter(webResourceRequest));
        if (webResourceRequest.getUrl().toString().contains("game.sdkhost.example")) {
            return super.shouldInterceptRequest(webView, webResourceRequest);
        }
        WebResourceResponse response = WebResourceResponseAdapter.adapter(WebViewCacheInterceptorInst.getInstance().interceptRequest(WebResourceRequestAdapter.adapter(webResourceRequest)));
        fixCors(response);
        return response;
    }

    public void onLoadResource(WebView view, String url) {
        // Only URLs with this payment scheme prefix are diverted; all other resources load
        // normally.
        if (!url.startsWith("weixin://wap/pay?")) {
            super.onLoadResource(view, url);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                UnionSDK.getInstance().getInitContext().startActivity(intent);
                // Loading is stopped so the WebView does not also try to fetch the payment URL it
                // cannot display.
                this.webView.stopLoading();
            } catch (Exception e) {
                // When no app accepts the intent, the page is told through the bridge to close its
                // order frame, and the user sees a short toast; the callback ignores the reply.
                this.webView.callHandler("closeOrderFrame", null, new CallBackFunction() {
                    public void onCallBack(String data) {
                    }
                });
                Toast.makeText(UnionSDK.getInstance().getInitContext(), "未安装微信，请检查", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The bridge script is injected on every finished load, because a new page has no bridge
        // of its own.
        BridgeUtil.webViewLoadLocalJs(view, "yw_WebViewJavascriptBridge.js");

        // Messages queued before the first page was ready are sent in their original order, and
        // the list is then cleared to null so later page loads do not send them again.
        if (this.webView.getStartupMessage() != null) {
            List<Message> startupMessages = this.webView.getStartupMessage();
            Iterator<Message> iterator = startupMessages.iterator();

            while (iterator.hasNext()) {
                Message message = iterator.next();
                this.webView.dispatchMessage(message);
            }

            this.webView.setStartupMessage(null);
        }

    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    /**
     * Adds "Access-Control-Allow-Origin: *" when neither the capitalised nor the lower-case
     * spelling is present; for example, a cached response with only a Content-Type header ends up
     * with both headers. A null response is left alone.
     */
    private void fixCors(WebResourceResponse response) {
        if(response != null) {
            Map<String, String> headers = response.getResponseHeaders();
            if(headers == null) {
                // With no header map, a new one is created so the CORS header can still be set on
                // the response.
                headers = new HashMap<>();
            }
            if(!headers.containsKey("Access-Control-Allow-Origin") && !headers.containsKey("access-control-allow-origin")) {
                headers.put("Access-Control-Allow-Origin", "*");
                response.setResponseHeaders(headers);
            }
        }
    }

    /**
     * Presents a platform WebResourceResponse as an X5 WebResourceResponse by passing every getter
     * to the wrapped object; the constructor is private so instances come only from adapter.
     */
    public static class WebResourceResponseAdapter extends WebResourceResponse {
        private android.webkit.WebResourceResponse mWebResourceResponse;

        private WebResourceResponseAdapter(android.webkit.WebResourceResponse response) {
            mWebResourceResponse = response;
        }

        /**
         * Maps null to null so callers can wrap the interceptor's "not cached" result without a
         * separate check.
         */
        public static WebResourceResponseAdapter adapter(android.webkit.WebResourceResponse response) {
            android.util.Log.i("CacheWebView 3","adapter: " + response);
            if (response == null) {
                return null;
            }
            return new WebResourceResponseAdapter(response);
        }

        @Override
        public String getMimeType() {
            android.util.Log.i("CacheWebView 4","getMimeType ");
            return mWebResourceResponse.getMimeType();
        }

        @Override
        public InputStream getData() {
            android.util.Log.i("CacheWebView 5","getData :" + mWebResourceResponse.getData());
            return mWebResourceResponse.getData();
        }


        @Override
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public int getStatusCode() {
            android.util.Log.i("CacheWebView 6","getStatusCode :" + mWebResourceResponse.getStatusCode());
            return mWebResourceResponse.getStatusCode();
        }

        @Override
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        public Map<String, String> getResponseHeaders() {
            android.util.Log.i("CacheWebView 7","getStatusCode :" + mWebResourceResponse.getStatusCode());
            return mWebResourceResponse.getResponseHeaders();
        }

        @Override
        public String getEncoding() {

            return mWebResourceResponse.getEncoding();
        }

        @Override
        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        public String getReasonPhrase() {
            return mWebResourceResponse.getReasonPhrase();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static class WebResourceRequestAdapter implements android.webkit.WebResourceRequest {
        private WebResourceRequestAdapter(WebResourceRequest webResourceRequest) {
            mWebResourceRequest = webResourceRequest;
        }

        private WebResourceRequest mWebResourceRequest;

        @Override
        public Uri getUrl() {
            android.util.Log.i("CacheWebView -1","WebResourceRequestAdapter getUrl :" + mWebResourceRequest.getUrl());
            return mWebResourceRequest.getUrl();
        }

        @Override
        public boolean isForMainFrame() {
            return mWebResourceRequest.isForMainFrame();
        }

        @Override
        public boolean isRedirect() {
            android.util.Log.i("CacheWebView -2","WebResourceRequestAdapter 是否重新使用 :" + mWebResourceRequest.isRedirect());
            return mWebResourceRequest.isRedirect();
        }

        @Override
        public boolean hasGesture() {
            return mWebResourceRequest.hasGesture();
        }

        @Override
        public String getMethod() {
            return mWebResourceRequest.getMethod();
        }

        @Override
        public Map<String, String> getRequestHeaders() {
            return mWebResourceRequest.getRequestHeaders();
        }

        /**
         * Always wraps, even a null request, in which case every getter would fail on use.
         */
        public static WebResourceRequestAdapter adapter(WebResourceRequest webResourceRequest) {
            android.util.Log.i("CacheWebView 0","WebResourceRequestAdapter adapter :" + webResourceRequest);
            return new WebResourceRequestAdapter(webResourceRequest);
        }
    }
}
