// Stand-in for AutoLayout (com.zhy.autolayout), which no package registry serves: the app's
// layout inflation swaps it in for FrameLayout tags. A plain FrameLayout, no scaling of its own.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
