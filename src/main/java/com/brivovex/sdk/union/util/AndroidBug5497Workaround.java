/*
 * Once assistActivity is called after setContentView, a global-layout listener on the first child
 * of the content frame sets that child's height to the visible window height whenever that height
 * changes. Only the listener refers to the instance, so the instance lives as long as the view
 * tree.
 */
package com.brivovex.sdk.union.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Android issue 5497: a full-screen activity is not resized when the soft keyboard opens. The
 * content view is shrunk to the visible part of the window while the keyboard covers it.
 */
public class AndroidBug5497Workaround {

    private final View childOfContent;
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // getChildAt(0) is null if no content view has been set yet, so the activity must call
        // setContentView first.
        childOfContent = content.getChildAt(0);
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom - r.top;
        // usableHeightPrevious starts at 0, so the first layout always applies a height. Later
        // layouts act only on a change, which also stops the requestLayout below from looping.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            ViewGroup.LayoutParams params = childOfContent.getLayoutParams();
            // With a 1920 px root view and a visible height of 1100, the difference of 820 exceeds
            // 480, so the child gets a height of 1100. A difference of 80 for a status bar stays
            // under the quarter and restores MATCH_PARENT.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // the keyboard is probably showing
                params.height = usableHeightSansKeyboard - heightDifference;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            childOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }
}
