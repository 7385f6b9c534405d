// Stand-in for AutoLayout (com.zhy.autolayout), which no package registry serves: turns sizes
// given in pixels of a 1080 x 1920 design into pixels of this screen.
package com.zhy.autolayout.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AutoUtils {

    private static final int DESIGN_WIDTH = 1080;
    private static final int DESIGN_HEIGHT = 1920;

    private AutoUtils() {
    }

    /** Width in design pixels to screen pixels. */
    public static int getPercentWidthSize(int val) {
        return scale(val, screen().widthPixels, DESIGN_WIDTH);
    }

    /** Height in design pixels to screen pixels. */
    public static int getPercentHeightSize(int val) {
        return scale(val, screen().heightPixels, DESIGN_HEIGHT);
    }

    /**
     * Treats the view's own fixed width and height, margins, padding and (for a TextView) text
     * size as design pixels and scales them to the screen width. Not its children; call it once
     * per view.
     */
    public static void autoSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = getPercentWidthSize(params.width);
            }
            if (params.height > 0) {
                params.height = getPercentWidthSize(params.height);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                margins.leftMargin = getPercentWidthSize(margins.leftMargin);
                margins.topMargin = getPercentWidthSize(margins.topMargin);
                margins.rightMargin = getPercentWidthSize(margins.rightMargin);
                margins.bottomMargin = getPercentWidthSize(margins.bottomMargin);
            }
            view.setLayoutParams(params);
        }
        view.setPadding(getPercentWidthSize(view.getPaddingLeft()), getPercentWidthSize(view.getPaddingTop()),
                getPercentWidthSize(view.getPaddingRight()), getPercentWidthSize(view.getPaddingBottom()));
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPercentWidthSize(Math.round(textView.getTextSize())));
        }
    }

    private static DisplayMetrics screen() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static int scale(int val, int screenPixels, int designPixels) {
        if (val == 0) {
            return 0;
        }
        int scaled = (int) ((long) val * screenPixels / designPixels);
        // A non-zero size never vanishes.
        return scaled == 0 ? (val > 0 ? 1 : -1) : scaled;
    }
}
