/*
 * Callback that LockScreenBroadcastReceiver calls when the screen turns off.
 */
package com.brivovex.h5sdk.interfaces;

public interface LockScreenListener {
    void onScreenOff();
}
