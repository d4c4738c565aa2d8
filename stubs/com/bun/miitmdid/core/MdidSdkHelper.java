// Plain stand-in of the MSA device identifier SDK (com.bun.miitmdid.core.MdidSdkHelper): instead of
// asking the vendor service it answers at once, on the calling thread, with an OAID derived from
// the device's own ANDROID_ID (a name-based UUID), so each device keeps its own stable id.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.bun.supplier.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {

    /** Returns 0 (success) after handing the supplier to the listener. */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes(StandardCharsets.UTF_8)).toString();
        if (isLogOn) {
            Log.d("MdidSdkHelper", "OAID " + oaid);
        }
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return "";
            }

            @Override
            public String getAAID() {
                return "";
            }

            @Override
            public boolean isSupported() {
                return true;
            }
        });
        return 0;
    }
}
