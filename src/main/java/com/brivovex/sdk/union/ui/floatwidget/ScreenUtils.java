/*
 * Fills a Point from Display.getRealSize, which gives the physical size in pixels for the current
 * rotation.
 */
package com.brivovex.sdk.union.ui.floatwidget;

import android.app.Activity;
import android.graphics.Point;

public class ScreenUtils {

    /**
     * Full screen size in pixels, system bars included.
     */
    public static Point getRealResolution(Activity activity) {
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);
        return point;
    }
}
