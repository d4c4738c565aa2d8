/*
 * Receives the data text that answers one bridge call.
 */
package com.brivovex.sdk.union.jsbrdige;

public interface CallBackFunction {
    void onCallBack(String data);
}
