/*
 * The three outcomes of one permission request, each given the permission name.
 */
package com.norteria.sdkpubliclib.permission;

/**
 * Result of a request for one permission.
 */
public interface PermissionCallBack {
    void accept(String permission);

    void reject(String permission);

    void alwaysReject(String permission);
}
