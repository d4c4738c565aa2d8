/*
 * Singleton that routes activity results for PAY_REQUEST_CODE to the game activity when that
 * activity implements JavaInterface.WebPayInterface; other request codes and other activities are
 * ignored.
 */
package com.brivovex.sdk.union.pay;

import android.app.Activity;
import android.content.Intent;

import com.brivovex.sdk.union.ui.webview.JavaInterface;

public class PayManager {
    public static final int PAY_REQUEST_CODE = 20001;
    private static final PayManager instance = new PayManager();

    public static PayManager getInstance() {
        return instance;
    }

    /**
     * Hands the result of the payment activity to the game activity.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == PAY_REQUEST_CODE && activity instanceof JavaInterface.WebPayInterface) {
            JavaInterface.WebPayInterface payInterface = (JavaInterface.WebPayInterface) activity;
            // RESULT_OK ends the payment with payFinish; any other result code, including
            // RESULT_CANCELED, goes unchanged to onPayResult.
            if (resultCode == Activity.RESULT_OK) {
                payInterface.payFinish();
            } else {
                payInterface.onPayResult(resultCode);
            }
        }
    }
}
