/*
 * Process-wide entry point of the union SDK. init keeps the launching activity and the optional
 * TTSDK, hands setup to SDKManager, and then starts the TTSDK with the id and name from SdkInfo
 * when ThirdSdkInfo reports TT as up. Later calls route actions to ActivityContainer and pass
 * resume and pause on to the TTSDK. getInitContext and getTTSDK return null until init has run.
 */
package com.brivovex.sdk.union;

import android.app.Activity;
import android.content.Context;

import com.norteria.sdkpubliclib.isdk.ICallback;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.common.ThirdSdkInfo;
import com.brivovex.sdk.union.iapi.TTSDK;
import com.brivovex.sdk.union.ui.ActivityContainer;

public class UnionSDK {

    private static final UnionSDK instance = new UnionSDK();
    private Activity initContext;
    private TTSDK ttsdk;

    public static UnionSDK getInstance() {
        return instance;
    }

    /**
     * Runs SDKManager.init, keeps the activity and the TTSDK, and starts the TTSDK with the
     * Toutiao id and name when Toutiao is switched on.
     */
    public void init(Activity activity, int sdkChannel, ICallback callback, TTSDK ttsdk) {
        this.initContext = activity;
        this.ttsdk = ttsdk;
        SDKManager.getInstance().init(activity, callback);
        // isTtUp needs both the switch and a nonzero aid; a null ttsdk skips this even when TT is
        // up.
        if (ttsdk != null && ThirdSdkInfo.TTinfo.isTtUp()) {
            SdkInfo info = SdkInfo.getInstance();
            // toutiaoAid is an int, 0 when TT_ID is missing or not numeric, and it goes to
            // TTSDK.init as text.
            ttsdk.init(String.valueOf(info.getToutiaoAid()), info.getToutiaoName(), sdkChannel, activity);
        }
    }

    public Context getInitContext() {
        return initContext;
    }

    public TTSDK getTTSDK() {
        return ttsdk;
    }

    public void invokeAction(Activity activity, int action, Object data, ICallback callback) {
        ActivityContainer.invokeAction(activity, action, data, callback);
    }

    /**
     * Does nothing before init, or when init got a null TTSDK.
     */
    public void onResume(Activity activity) {
        if (ttsdk != null) {
            ttsdk.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (ttsdk != null) {
            ttsdk.onPause(activity);
        }
    }
}
