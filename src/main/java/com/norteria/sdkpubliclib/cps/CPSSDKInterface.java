/*
 * Declares the contract between the game and an ad-attribution SDK. It covers application setup,
 * activity start, account, role, payment and page events, plus lifecycle hooks.
 * applicationInitParams hands over the CPSBean that AbstractCPSImpl keeps. initOaid reports device
 * identifiers through the nested listener types.
 */
package com.norteria.sdkpubliclib.cps;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

/**
 * Events of the game that a CPS (ad attribution) SDK reports.
 */
public interface CPSSDKInterface {

    void applicationInitParams(CPSBean bean);

    void initOaid(Context context, CPSCallbackListener<DeviceIdCallBack> callbackListener);

    void init(Application application);

    void initAct(Activity activity);

    void loginEvent(String userId, String sessionId, CPSType.LoginState state, LoginParameter param);

    void logoutEvent();

    void roleCreateEvent(String sessionId, RoleParameter param);

    void roleUpgradeEvent(int level, String sessionId, RoleParameter param);

    void registerEvent(boolean isRegisterSuccess, CPSType.RegisterType type, String sessionId, UserParameter param, String data);

    void payTrainEvent(String tradeNo, double money, PayParameter param);

    void payResultEvent(String tradeNo, boolean isSuccess, double money, CPSType.PayType type, PayParameter param);

    void startApp(Activity activity);

    void activateEvent();

    void onSelectServerPage(String serverId);

    void onCreateRolePage(String serverId);

    void beginGame(String serverId, RoleParameter param);

    void requestPermissionResult();

    void exitAPP();

    void onCreate();

    void onPause(Activity activity);

    void onDestroy();

    /**
     * A generic one-method listener that delivers one value. initOaid uses it with T set to
     * DeviceIdCallBack.
     */
    interface CPSCallbackListener<T> {
        void oaid(T t);
    }

    /**
     * Carries the device id, whether the oaid is supported, the oaid and the request id in one
     * call.
     */
    interface DeviceIdCallBack {
        void oaid(String imei, boolean support, String oaid, String requestId);
    }
}
