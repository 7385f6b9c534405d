package com.base.interfaces;

import android.view.View;

/**
 * Clicks on the left, centre and right buttons of the dialogs BaseActivity builds.
 */
public interface OnDialogButtonClickListener {
    /**
     * Every dialog caller must implement all three, even when it shows fewer buttons.
     */
    void OnLeftButtonClick(View view);

    void OnCenterButtonClick(View view);

    void OnRightButtonClick(View view);
}
