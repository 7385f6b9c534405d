/*
 * Fills the five image and text fields of OrderFinishActivity from a view tree. unbind() clears
 * them again and detaches the activity. The binding is meant to be unbound once; a second call
 * throws.
 */
package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldafen.nfc.R;

/**
 * Fills OrderFinishActivity's bound view fields from its layout and clears them in unbind().
 */
public class OrderFinishActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind(); a null here marks the bindings as already cleared.
   */
  private OrderFinishActivity target;

  @UiThread
  public OrderFinishActivity_ViewBinding(OrderFinishActivity target) {
    // The window's decor view is used as the source, so the lookups below search the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderFinishActivity_ViewBinding(OrderFinishActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class, so
    // a layout change surfaces here instead of as a later null.
    target.iv_return_index = Utils.findRequiredViewAsType(source, R.id.iv_return_index, "field 'iv_return_index'", ImageView.class);
    target.iv_check_order = Utils.findRequiredViewAsType(source, R.id.iv_check_order, "field 'iv_check_order'", ImageView.class);
    target.tv_order_code = Utils.findRequiredViewAsType(source, R.id.tv_order_code, "field 'tv_order_code'", TextView.class);
    target.tv_order_money = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'tv_order_money'", TextView.class);
    target.tv_order_type = Utils.findRequiredViewAsType(source, R.id.tv_order_type, "field 'tv_order_type'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderFinishActivity target = this.target;
    // A second unbind() fails loudly instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity no longer holds references to the views after unbind.
    target.iv_return_index = null;
    target.iv_check_order = null;
    target.tv_order_code = null;
    target.tv_order_money = null;
    target.tv_order_type = null;
  }
}
