/*
 * Passes the system screen-off broadcast on to the LockScreenListener given at construction and
 * ignores every other action.
 */
package com.brivovex.h5sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivovex.h5sdk.interfaces.LockScreenListener;

/**
 * 息屏广播
 */
public class LockScreenBroadcastReceiver extends BroadcastReceiver {
    private LockScreenListener listener;

    public LockScreenBroadcastReceiver(LockScreenListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            // The listener is called without a null check, so the constructor must get a non-null
            // one.
            listener.onScreenOff();
        }
    }
}
