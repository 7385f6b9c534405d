// Stand-in for AutoLayout (com.zhy.autolayout), which no package registry serves: the app's
// layout inflation swaps it in for LinearLayout tags. A plain LinearLayout, no scaling of its own.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
