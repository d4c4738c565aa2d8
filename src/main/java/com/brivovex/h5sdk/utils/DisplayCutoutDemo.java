/*
 * Puts an activity's window into full screen with content laid out into the display cutout, and
 * tells whether the device has a cutout. The instance methods act on the activity given at
 * construction and change nothing below Android P. The static checks use either the platform inset
 * API or vendor-specific classes and system features, and each one answers false when its lookup
 * fails.
 */
package com.brivovex.h5sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏（凹凸屏）处理
 */
public class DisplayCutoutDemo {
    private Activity mAc;

    public DisplayCutoutDemo(Activity ac) {
        mAc = ac;
    }

    /**
     * 开启全屏，内容延伸进刘海区域
     */
    public void openFullScreenModel() {
        // layoutInDisplayCutoutMode exists only from API 28, so older systems get no change at
        // all, not even the fullscreen flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        Window window = mAc.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = window.getDecorView();
        // The new flags are ORed into the current ones, so flags already set on the decor view are
        // kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * 恢复时重新开启全屏（hideBottomUIMenu 和焦点变化之后），内容仍延伸进刘海区域
     */
    public void openFullScreenModelResume() {
        // Calling it again after resume or a focus change sets the system UI flags once more,
        // because the system can clear them when the user touches the screen.
        openFullScreenModel();
    }

    /**
     * Android P 及以上的标准刘海检测
     */
    public static boolean hasNotchNormal(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false;
        // getRootWindowInsets is null until the view is attached, so a check made before that
        // answers false.
        WindowInsets insets = view.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * 华为
     */
    public static boolean hasNotchInHuawei(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            // The method is static, so the receiver passed to invoke is ignored; a missing class
            // or method, or a null result, ends in the catch and answers false.
            return (Boolean) c.getMethod("hasNotchInScreen").invoke(c);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * OPPO
     */
    public static boolean hasNotchInOppo(Context context) {
        // A plain system-feature lookup, false on devices that do not declare the feature.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * VIVO（0x20 表示有刘海）
     */
    public static boolean hasNotchInVivo(Context context) {
        try {
            Class<?> c = context.getClassLoader().loadClass("android.util.FtFeature");
            // Any reflective failure, a missing class included, answers false.
            return (Boolean) c.getMethod("isFeatureSupport", int.class).invoke(c, 0x20);
        } catch (Exception e) {
            return false;
        }
    }
}
