/*
 * Requests one runtime permission at a time for an activity. A permission that is already granted
 * is answered at once: the optional raw-result callback runs first, then accept. Otherwise a new
 * headless fragment is attached and the pending transaction is executed immediately, so the
 * fragment can make the request and report back. A raw-result callback set with
 * setPermissionResultCallback2 applies to the next request only.
 */
package com.norteria.sdkpubliclib.permission;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for runtime permissions through a headless PermissionFragmentForapp, one per request.
 */
public class PermissionManager {
    /**
     * An eager singleton, so the pending raw-result callback is shared by every caller in the
     * process.
     */
    private static final PermissionManager instance = new PermissionManager();
    // raw-result callback for the next request
    private PermissionResultCallback permissionResultCallback2;

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * Returns the manager so a call can be chained straight into requestPermissions.
     */
    public PermissionManager setPermissionResultCallback2(PermissionResultCallback permissionResultCallback2) {
        this.permissionResultCallback2 = permissionResultCallback2;
        return this;
    }

    public void requestPermissions(Activity activity, String permission, PermissionCallBack callBack) {
        // The callback is taken and cleared before either branch runs. It is therefore used by
        // exactly this request, and a later request gets none unless it is set again.
        PermissionResultCallback resultCallback = permissionResultCallback2;
        permissionResultCallback2 = null;
        if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            // 已授权: answered at once, the raw result as the system would give it
            if (resultCallback != null) {
                // Uses request code 0 and one-element arrays holding just this permission.
                resultCallback.onRequestPermissionsResult(0, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
            }
            // callBack may be null; the raw-result callback alone is then the only answer.
            if (callBack != null) callBack.accept(permission);
            return;
        }
        PermissionFragmentForapp fragment = PermissionFragmentForapp.newInstance();
        if (resultCallback != null) {
            fragment.setPermissionResultCallback2(resultCallback);
        }
        FragmentManager fragmentManager = activity.getFragmentManager();
        fragmentManager.beginTransaction().add(fragment, "PermissionFragmentForapp").commit();
        // Forces the add to run now rather than later, so the fragment is attached to the activity
        // before requestMyPermissions asks for the permission.
        fragmentManager.executePendingTransactions();
        fragment.requestMyPermissions(new String[]{permission}, callBack);
    }

    public void requestPermissions(android.app.Fragment fragment, String permission, PermissionCallBack callBack) {
        // Delegates with the host activity, so the fragment must be attached; getActivity returns
        // null otherwise.
        requestPermissions(fragment.getActivity(), permission, callBack);
    }

    public void requestPermissions(android.support.v4.app.Fragment fragment, String permission, PermissionCallBack callBack) {
        requestPermissions(fragment.getActivity(), permission, callBack);
    }
}
