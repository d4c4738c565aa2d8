// Plain stand-in of the MSA device identifier SDK (com.bun.miitmdid.core): its native library
// set-up; this stand-in has nothing to load and only logs the call.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    public static void InitEntry(Context context) {
        Log.d("JLibrary", "InitEntry");
    }
}
