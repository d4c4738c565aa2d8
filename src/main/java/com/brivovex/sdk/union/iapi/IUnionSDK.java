/*
 * Contract for reading the union SDK's app key, payment signature and channel id.
 */
package com.brivovex.sdk.union.iapi;

public interface IUnionSDK {
    String getAppKey();

    String getPaySign();

    String getChannelId();
}
