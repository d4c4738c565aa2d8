/*
 * Lets the chrome client park the page's pending file-chooser callback on the activity in one of
 * two forms: one that takes a single Uri and one that takes a Uri array.
 */
package com.brivovex.sdk.union.ui.iapi;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * Keeps the page's pending file-chooser callback until the chosen file comes back.
 */
public interface ILogin {
    ValueCallback<Uri> getUploadMessage();

    void setUploadMessage(ValueCallback<Uri> uploadMessage);

    ValueCallback<Uri[]> getUploadMessageAboveL();

    void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessage);
}
