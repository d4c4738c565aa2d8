/*
 * Initializes the app's SDKs once per process in a fixed order: multidex, the OAID device-id
 * library, the X5 WebView kernel, an optional third-party SDK, the WebView cache, and finally the
 * CPS plugin. The CPS plugin first receives the channel read from the APK, then an OAID provider
 * backed by DeviceInfo, and only then init. The application context is kept in a static field so
 * getmContext can hand it out from anywhere.
 */
package com.brivovex.h5sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.smtt.sdk.QbSdk;
import com.norteria.initsdk.sdk.ThirdPartySDKImpl;
import com.norteria.sdkpubliclib.cps.CPSBean;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.brivovex.sdk.union.SDKManager;
import com.brivovex.sdk.union.common.DeviceInfo;
import com.brivovex.sdk.union.common.SdkInfo;
import com.brivovex.sdk.union.plugin.CpsSDKPlugin;

import java.util.HashMap;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class GameApplication extends Application{
    private static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        // An exception here is only printed, so startup goes on without an OAID.
        try {
            //支持OAID版本
            JLibrary.InitEntry(this);
            DeviceInfo.getInstance(this);
            DeviceInfo.getOAID();
        }catch (Exception e){
            e.printStackTrace();
        }
        mContext = getApplicationContext();
        //x5内核初始化接口
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        QbSdk.initX5Environment(this, null);
        // Third-party init runs only when SDKManager reports it enabled; status 2 selects YYB
        // mode, any other value sets the generic third-party flag, and both paths then call init.
        int ysdkStatus = SdkInfo.getInstance().getYsdkStatus(this);
        if(SDKManager.getInstance().getSdkStatus(this)){
            if (ysdkStatus == 2){
                ThirdPartySDKImpl.getInstance().setYYBSDK(true);
                ThirdPartySDKImpl.getInstance().init(this);
            }else {
                ThirdPartySDKImpl.getInstance().setISThirPartySDK(true);
                ThirdPartySDKImpl.getInstance().init(this);
            }
        }
        //Webview缓存
        WebViewCacheInterceptorInst.getInstance().init(new WebViewCacheInterceptor.Builder(this));
        // Falls back to "debug" when the APK carries no channel.
        String channel = WalleChannelReader.getChannel(this, "debug");
        //在application的onCreate中调用setChannelId
        CpsSDKPlugin.getCpsSDK().applicationInitParams(new CPSBean().setChannelId(channel));
        Log.d("YW_H5_GameApplication","jh_channel: "+channel);
        CpsSDKPlugin.getCpsSDK().initOaid(getApplicationContext(),new CPSSDKInterface.CPSCallbackListener<CPSSDKInterface.DeviceIdCallBack>() {
            @Override
            public void oaid(CPSSDKInterface.DeviceIdCallBack stringOaidCallback) {
                // When CPS asks for an OAID, the id and status from DeviceInfo are forwarded to
                // its callback unchanged.
                DeviceInfo.getInstance(getApplicationContext()).getDeviceId(new DeviceInfo.DeviceIdGetListener() {
                    @Override
                    public void result(String deviceId, boolean isSuccess, String establishName, String errRspMsg) {

                        stringOaidCallback.oaid(deviceId,isSuccess,establishName,errRspMsg);
                        Log.d("YW_H5_GameApplication:",deviceId+" & "+establishName);
                    }
                });
            }
        });
        CpsSDKPlugin.getCpsSDK().init(this);
    }





    /**
     * 获取全局上下文环境
     */
    public static Context getmContext() {
        // Null until onCreate has run.
        return mContext;
    }
}
