// Stand-in for AutoLayout (com.zhy.autolayout), which no package registry serves: the app's
// layout inflation swaps it in for RelativeLayout tags. A plain RelativeLayout, no scaling of its own.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AutoRelativeLayout extends RelativeLayout {

    public AutoRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
