/*
 * A WebChromeClient that forwards page load progress to an IPageLoader and handles file-upload
 * requests from web pages. Each file-chooser entry point stores the page's callback in the ILogin
 * object and then opens the system picker for images; the result comes back to that object, when
 * it is an Activity, under FILE_CHOOSER_RESULT_CODE. Custom-view hiding puts the normal view back
 * in place of a video view.
 */
package com.brivovex.sdk.union.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.brivovex.sdk.union.ui.iapi.ILogin;
import com.brivovex.sdk.union.ui.iapi.IPageLoader;

public class WebViewBaseChromeClient extends WebChromeClient {
    /**
     * Request code passed to startActivityForResult, so the host Activity can tell the
     * image-picker result apart from its other results.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 10000;
    private IPageLoader pageLoader;
    View myNormalView;
    IX5WebChromeClient.CustomViewCallback callback;
    View myVideoView;
    private ILogin iLogin;

    public WebViewBaseChromeClient() {
    }

    public WebViewBaseChromeClient(ILogin iLogin) {
        this.iLogin = iLogin;
    }


    /**
     * setPageLoader must be called before the first progress event, as pageLoader is used without
     * a null check.
     */
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        this.pageLoader.onProgressChanged(progress);

    }

    public void setPageLoader(IPageLoader pageLoader) {
        this.pageLoader = pageLoader;
    }

    /**
     * The openFileChooser overloads need the ILogin constructor, because the callback is stored in
     * iLogin without a null check.
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        iLogin.setUploadMessage(uploadMsg);
        openImageChooserActivity();
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        iLogin.setUploadMessage(uploadMsg);
        openImageChooserActivity();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        iLogin.setUploadMessage(uploadMsg);
        openImageChooserActivity();
    }



    /**
     * Returning true tells the WebView the callback has been taken and will be answered later by
     * the ILogin side.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        iLogin.setUploadMessageAboveL(filePathCallback);
        openImageChooserActivity();
        return true;
    }



    //打开系统界面
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        // The picker is started only when iLogin is an Activity; otherwise the callback is stored
        // but no chooser opens.
        if (iLogin instanceof Activity) {
            ((Activity) iLogin).startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
        }
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public void onHideCustomView() {

        // The callback is cleared after use so a second hide does not notify it again.
        if (callback != null) {
            callback.onCustomViewHidden();
            callback = null;
        }
        if (myVideoView != null) {
            ViewGroup viewGroup = (ViewGroup) myVideoView.getParent();
            viewGroup.removeView(myVideoView);
            viewGroup.addView(myNormalView);

        }

    }


    @Override
    public boolean onJsAlert(WebView webView, String url, String s1, JsResult jsResult) {

        return super.onJsAlert(null, url, s1, jsResult);
    }


    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {

    }

}
