package com.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zaldafen.nfc.R;

/**
 * A small dialog with a spinner and a message, shown while a request runs.
 */
public class SFProgressDialog extends Dialog {
    private TextView tv_message;

    public SFProgressDialog(Context context) {
        super(context);
    }

    /**
     * Use this factory, not the constructor. Only it sets the layout and tv_message, so setMessage
     * on a constructor-built dialog throws.
     */
    public static SFProgressDialog createProgressDialog(Context context) {
        SFProgressDialog dialog = new SFProgressDialog(context);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.tv_message = dialog.findViewById(R.id.tv_message);
        return dialog;
    }

    public void setMessage(String message) {
        tv_message.setText(message);
    }
}
