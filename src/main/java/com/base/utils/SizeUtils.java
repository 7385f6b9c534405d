package com.base.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * Scales sizes given in pixels of the 1080x1920 design to this screen, and sizes the title bar
 * under a translucent status bar.
 */
public class SizeUtils {
    private static final float DESIGN_WIDTH = 1080f;
    private static final float DESIGN_HEIGHT = 1920f;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getAutoWidth(int designPx) {
        return Math.round(designPx * Math.min(metrics().widthPixels, metrics().heightPixels) / DESIGN_WIDTH);
    }

    public static int getAutoHeight(int designPx) {
        return Math.round(designPx * Math.max(metrics().widthPixels, metrics().heightPixels) / DESIGN_HEIGHT);
    }

    /**
     * The title bar reaches under the status bar: it is padded by the status bar's height, which
     * is added to its own.
     */
    public static void setTitleViewTopPadding(View titleView, int height) {
        int statusBarHeight = getStatusBarHeight();
        titleView.setPadding(titleView.getPaddingLeft(), statusBarHeight, titleView.getPaddingRight(), titleView.getPaddingBottom());
        ViewGroup.LayoutParams params = titleView.getLayoutParams();
        if (params != null) {
            params.height = height + statusBarHeight;
            titleView.setLayoutParams(params);
        }
    }
}
