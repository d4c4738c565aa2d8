/*
 * Answer to an OAID request as DeviceInfo fills it: the support flag, the id ("" on failure) and
 * an error message ("" on success).
 */
package com.brivovex.sdk.union.common;

public interface OaidGetListener {
    void result(boolean isSupport, String oaid, String errorMessage);
}
