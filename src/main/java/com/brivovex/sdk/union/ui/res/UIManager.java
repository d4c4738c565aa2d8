/*
 * Looks up layout and view ids by name in the app's own package through getIdentifier, which
 * returns 0 when no resource has that name; callers pass the result straight to inflate or
 * findViewById.
 */
package com.brivovex.sdk.union.ui.res;

import android.content.Context;

/**
 * Finds resources by name (the code has no R class).
 */
public class UIManager {

    public static int getLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getID(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
