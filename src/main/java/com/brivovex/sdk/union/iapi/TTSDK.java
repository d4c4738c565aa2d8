/*
 * Calls that the union SDK drives on the game's reporting object: UnionSDK.init calls init once
 * with the id and name from SdkInfo, and UnionSDK passes onResume and onPause on from the
 * activity. The remaining methods carry account, role and purchase events.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;
import android.content.Context;

/**
 * Toutiao (Ocean Engine) reporting, implemented by the game activity.
 */
public interface TTSDK {
    void init(String appId, String appName, int sdkChannel, Activity context);

    void onPause(Context context);

    void onResume(Context context);

    void setUserUniqueID(String userid);

    void clearUserUniqueId();

    void createRole(String roleid);

    void login(String userid, boolean isSuccess);

    void updateRole(int roleLevel);

    void register(String registerMethod, boolean isSuccess);

    void purchase(String content_type, String content_name, String content_id, int content_num,
                  String payment_channel, String currency, boolean is_success, int currency_amount,
                  String yw_order_sn);
}
