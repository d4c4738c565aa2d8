/*
 * Gives access to the CPS SDK instance from CPSTools. getCpsSdkNoEmpty calls the listener only
 * when that instance is not null and otherwise does nothing, so the listener never receives null.
 */
package com.brivovex.sdk.union.plugin;

import com.norteria.sdkpubliclib.cps.CPSSDKInterface;
import com.brivovex.sdk.cps.CPSTools;

public class CpsSDKPlugin {

    public interface NoEmptyUseListener {
        void noEmpty(CPSSDKInterface cpsSDK);
    }

    public static CPSSDKInterface getCpsSDK() {
        return CPSTools.getInstance();
    }

    public static void getCpsSdkNoEmpty(NoEmptyUseListener listener) {
        CPSSDKInterface cpsSDK = getCpsSDK();
        if (cpsSDK != null) {
            listener.noEmpty(cpsSDK);
        }
    }
}
