/*
 * Connects VerifyActivity's view fields to the views of its layout, and later clears them. The
 * one-argument constructor searches the activity window's decor view, while the two-argument one
 * searches any given root and assigns each of the fourteen fields by id and expected class. unbind
 * sets the same fields and the stored target to null.
 */
package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldafen.nfc.R;

public class VerifyActivity_ViewBinding implements Unbinder {
    /**
     * Held only between construction and unbind; a null value marks the binding as already
     * cleared.
     */
    private VerifyActivity target;

    @UiThread
    public VerifyActivity_ViewBinding(VerifyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VerifyActivity_ViewBinding(VerifyActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is absent under source or the
        // view has another class, so any layout change must keep these ids and types.
        target.layout_name = Utils.findRequiredViewAsType(source, R.id.layout_name, "field 'layout_name'", LinearLayout.class);
        target.layout_card = Utils.findRequiredViewAsType(source, R.id.layout_card, "field 'layout_card'", LinearLayout.class);
        target.layout_bankcard = Utils.findRequiredViewAsType(source, R.id.layout_bankcard, "field 'layout_bankcard'", LinearLayout.class);
        target.layout_phone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layout_phone'", LinearLayout.class);
        target.layout_face_img = Utils.findRequiredViewAsType(source, R.id.layout_face_img, "field 'layout_face_img'", LinearLayout.class);
        target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
        target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
        target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
        target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
        target.edt_phone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edt_phone'", EditText.class);
        target.edt_card = Utils.findRequiredViewAsType(source, R.id.edt_card, "field 'edt_card'", EditText.class);
        target.iv_top_img = Utils.findRequiredViewAsType(source, R.id.iv_top_img, "field 'iv_top_img'", ImageView.class);
        target.edt_bankcard = Utils.findRequiredViewAsType(source, R.id.edt_bankcard, "field 'edt_bankcard'", EditText.class);
        target.iv_add_photo = Utils.findRequiredViewAsType(source, R.id.iv_add_photo, "field 'iv_add_photo'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VerifyActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the check above catches any later call.
        this.target = null;

        // Dropping every view reference lets the views be reclaimed while the activity object is
        // still alive; the fields must not be used after this.
        target.layout_name = null;
        target.layout_card = null;
        target.layout_bankcard = null;
        target.layout_phone = null;
        target.layout_face_img = null;
        target.tv_money = null;
        target.tv_price = null;
        target.btn_submit = null;
        target.edt_name = null;
        target.edt_phone = null;
        target.edt_card = null;
        target.iv_top_img = null;
        target.edt_bankcard = null;
        target.iv_add_photo = null;
    }
}
