/*
 * Builds the platform server's endpoint addresses once, when the class loads, by appending fixed
 * paths to a host read from a system property. Setting the property after the class has loaded
 * does not change these constants.
 */
package com.norteria.sdkpubliclib.api;

/**
 * Interface addresses of the platform server. The host comes from the system property
 * "sdk.api.host" (base URL without trailing slash).
 */
public class COMMON_URL {
    /**
     * The built-in host is used when the property is unset. The value must have no trailing slash,
     * because every path below starts with one.
     */
    public static final String HOST = System.getProperty("sdk.api.host", "https://api.sdkhost.example");
    // 获取游戏地址
    public static final String URL_INTERFACE = HOST + "/api/game/url";
    public static final String SHOW_STATUS = HOST + "/api/show_status";
    public static final String THIRD_SDK_STATUS = HOST + "/api/third_sdk_status";
    // 退出公告
    public static final String EXIT_NOTICE = HOST + "/api/exit_notice";
    // 广告数据上报
    public static final String AD_URL = HOST + "/api/ad_log";
    public static final String ACTIVATION = HOST + "/api/activation";
    public static final String SDK_REPORT = HOST + "/api/sdk_report";
    public static final String THIRD_SDK_MAP = HOST + "/api/third_sdk_map";
}
