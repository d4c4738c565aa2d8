/*
 * Gives CPS implementations a shared slot for the application's CPSBean and an onPause that does
 * nothing, so subclasses only implement the other events.
 */
package com.norteria.sdkpubliclib.cps;

import android.app.Activity;

/**
 * Base of a CPS SDK: keeps the parameters given by the application.
 */
public abstract class AbstractCPSImpl implements CPSSDKInterface {
    /**
     * Null until applicationInitParams stores the bean.
     */
    protected CPSBean cpsBean;

    @Override
    public void applicationInitParams(CPSBean bean) {
        this.cpsBean = bean;
    }

    @Override
    public void onPause(Activity activity) {

    }
}
