package com.brivovex.h5sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONObject;

/**
 * 现在支付页面：展示 H5 openNowPay 传来的支付页，微信/支付宝交给系统处理
 */
public class WebNowPayActivity extends Activity {
    private WebView webView;
    /*** 是否已拉起支付应用 */
    private boolean isPayAppOpened = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://") || url.startsWith("alipay")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        // Set only after startActivity returns without throwing, so a missing app
                        // leaves the result as cancelled.
                        isPayAppOpened = true;
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(WebNowPayActivity.this, url.startsWith("weixin://")
                                ? "未安装微信，请检查" : "未安装支付宝，请检查", Toast.LENGTH_SHORT).show();
                    }
                    // Returning true in both branches keeps the WebView from loading the app
                    // scheme itself.
                    return true;
                }
                view.loadUrl(url);
                return true;
            }
        });
        setContentView(webView);

        String data = getIntent().getStringExtra("");
        // A value starting with "http" is used as the URL directly; any other value, a JSON text
        // like {"url":"..."} for example, goes to the parse below.
        String url = data != null && data.startsWith("http") ? data : null;
        if (url == null) {
            try {
                // When the text is not JSON, or has no url field, url stays null and the data is
                // shown as HTML below.
                url = new JSONObject(data).optString("url", null);
            } catch (Exception e) {
                // 不是 JSON，按 HTML 内容展示
            }
        }
        if (url != null) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key finishes; repeats go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish so that it reaches the caller.
        setResult(isPayAppOpened ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
