/*
 * Requests Android runtime permissions through a fragment and reports the outcome for each
 * permission. A request stores the callback, then asks the system only on API 23 or later.
 * onRequestPermissionsResult first hands the raw arrays to an extended callback and to
 * permissionResultCallback2. It then calls accept, alwaysReject or reject for each permission, so
 * a request must come before the result for the callback to be set.
 */
package com.norteria.sdkpubliclib.permission;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Arrays;
import java.util.Random;

public class PermissionFragmentForapp extends Fragment {

    /**
     * Only one callback is kept; a second request replaces it, so results of an earlier pending
     * request go to the newer one.
     */
    private PermissionCallBack permissionCallBack;

    public static PermissionFragmentForapp newInstance() {
        return new PermissionFragmentForapp();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    // 随机请求码，取值 0~254
    public void requestMyPermissions(@NonNull String[] permissions, PermissionCallBack permissionCallBack) {
        this.permissionCallBack = permissionCallBack;
        int nextInt = new Random().nextInt(255);
        // Below API 23 nothing is requested and no callback ever fires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, nextInt);
        }
    }

    /**
     * A fixed request code lets a PermissionExtCallBack match results to this call.
     */
    public void requestMyPermissions(String[] permissions, PermissionCallBack permissionCallBack, int requestCode) {
        this.permissionCallBack = permissionCallBack;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("wzc","requestCode = "+requestCode+"permissions = "+ Arrays.toString(permissions)+"grantResults = "+Arrays.toString(grantResults));
        // A null callback fails instanceof, so this branch is skipped.
        if(permissionCallBack instanceof PermissionExtCallBack){
            ((PermissionExtCallBack) permissionCallBack).onRequestPermissionsResult(requestCode,permissions,grantResults);
        }
        permissionResultCallback2.onRequestPermissionsResult(requestCode,permissions,grantResults);
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                if (permissionCallBack != null) permissionCallBack.accept(permissions[i]);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A denial with no rationale to show counts as permanent and goes to
                    // alwaysReject; a first plain denial still allows a rationale and goes to
                    // reject.
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        if (permissionCallBack != null)
                            permissionCallBack.alwaysReject(permissions[i]);
                    } else {
                        if (permissionCallBack != null) permissionCallBack.reject(permissions[i]);
                    }
                }
            }
        }

    }

    /**
     * A no-op default lets the call in onRequestPermissionsResult run without a null check.
     */
    private   PermissionResultCallback permissionResultCallback2 = new PermissionResultCallback() {
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        }
    };

    public PermissionFragmentForapp setPermissionResultCallback2(PermissionResultCallback permissionResultCallback2) {
        this.permissionResultCallback2 = permissionResultCallback2;
        return this;
    }
}
