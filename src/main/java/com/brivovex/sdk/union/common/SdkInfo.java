/*
 * Loads the SDK's manifest meta-data once into a singleton and serves it through getters. initSdk
 * reads every entry and sets loaded; the plain getters return "" or 0 until it has run. The
 * getters that take a Context load on demand and read their own entry fresh from that context.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;

import com.norteria.sdkpubliclib.utils.Util;

/**
 * The manifest meta-data of the union SDK.
 */
public class SdkInfo {
    private static final String XML_yw_APP_KEY = "YW_APPKEY";
    private static final String XML_yw_PAY_SIGN = "YW_PAYSIGN";
    private static final String XML_yw_CHANNEL = "Channel_ID";
    private static final String XML_JH_STATISTICS_ID = "JH_STATISTICS_ID";
    private static final String XML_TT_ID = "TT_ID";
    private static final String XML_TT_NAME = "TT_NAME";
    private static final String XML_YSDK_STATUS = "YSDK_STATUS";

    private static final SdkInfo instance = new SdkInfo();
    /**
     * Read without the lock, so two threads can both call initSdk; it is synchronized, so they run
     * one after the other and set the same values.
     */
    private boolean loaded = false;
    private String appKey = "";
    private String paySign = "";
    private String yAppid = "";
    private String jhSign = "";
    /**
     * 0 when TT_ID is missing or not a whole number.
     */
    private int toutiaoAid = 0;
    private String toutiaoName = "";

    public static SdkInfo getInstance() {
        return instance;
    }

    /**
     * Can run again; each call reads every entry anew and overwrites the fields.
     */
    public synchronized void initSdk(Context context) {
        appKey = Util.getMetaData(context, XML_yw_APP_KEY);
        paySign = Util.getMetaData(context, XML_yw_PAY_SIGN);
        yAppid = Util.getMetaData(context, XML_yw_CHANNEL);
        jhSign = Util.getMetaData(context, XML_JH_STATISTICS_ID);
        toutiaoAid = toInt(Util.getMetaData(context, XML_TT_ID));
        toutiaoName = Util.getMetaData(context, XML_TT_NAME);
        loaded = true;
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * Reads from the given context. The application start calls this before initSdk, so the
     * values are loaded here as well for the reports sent before the game activity exists.
     */
    public String getAppKey(Context context) {
        if (!loaded) {
            initSdk(context);
        }
        // Answers the entry read fresh from this context, not the cached field.
        return Util.getMetaData(context, XML_yw_APP_KEY);
    }

    public String getYAppid() {
        return yAppid;
    }

    public int getToutiaoAid() {
        return toutiaoAid;
    }

    public String getToutiaoName() {
        return toutiaoName;
    }

    public String getPaySign() {
        return paySign;
    }

    public String getJhSign() {
        return jhSign;
    }

    public int getYsdkStatus(Context context) {
        if (!loaded) {
            initSdk(context);
        }
        // YSDK_STATUS is not cached by initSdk, so it is read on every call.
        return toInt(Util.getMetaData(context, XML_YSDK_STATUS));
    }

    private static int toInt(String value) {
        try {
            // Examples: " 12 " gives 12, "abc" gives 0, and a null value throws inside the try and
            // gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
