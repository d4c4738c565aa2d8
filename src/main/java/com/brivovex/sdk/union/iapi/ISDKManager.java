/*
 * Contract for an SDK manager that is started with an activity and a callback.
 */
package com.brivovex.sdk.union.iapi;

import android.app.Activity;

import com.norteria.sdkpubliclib.isdk.ICallback;

public interface ISDKManager {
    void init(Activity context, ICallback iCallback);
}
