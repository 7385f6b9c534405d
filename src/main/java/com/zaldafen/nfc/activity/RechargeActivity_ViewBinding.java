/*
 * Fills RechargeActivity's twelve view fields from its layout and clears them again.
 * ButterKnife.bind(this) in the activity creates an instance of this class. The constructor finds
 * each id under a root view and writes the typed view straight into the activity's field, so those
 * fields cannot be private. unbind drops the references so the views can be released.
 */
package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.view.FlowRadioGroup;
import com.zaldafen.nfc.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target) {
    // Searches from the window's decor view, so the activity must already have called
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested class; the
    // quoted field name appears in that exception's message.
    target.frg_tab = Utils.findRequiredViewAsType(source, R.id.frg_tab, "field 'frg_tab'", FlowRadioGroup.class);
    target.rb_recharge_10 = Utils.findRequiredViewAsType(source, R.id.rb_recharge_10, "field 'rb_recharge_10'", RadioButton.class);
    target.rb_recharge_20 = Utils.findRequiredViewAsType(source, R.id.rb_recharge_20, "field 'rb_recharge_20'", RadioButton.class);
    target.rb_recharge_50 = Utils.findRequiredViewAsType(source, R.id.rb_recharge_50, "field 'rb_recharge_50'", RadioButton.class);
    target.rb_recharge_100 = Utils.findRequiredViewAsType(source, R.id.rb_recharge_100, "field 'rb_recharge_100'", RadioButton.class);
    target.rb_month = Utils.findRequiredViewAsType(source, R.id.rb_month, "field 'rb_month'", RadioButton.class);
    target.rb_year = Utils.findRequiredViewAsType(source, R.id.rb_year, "field 'rb_year'", RadioButton.class);
    target.btn_order_submit = Utils.findRequiredViewAsType(source, R.id.btn_order_submit, "field 'btn_order_submit'", Button.class);
    target.tv_order_money = Utils.findRequiredViewAsType(source, R.id.tv_order_money, "field 'tv_order_money'", TextView.class);
    target.tv_account_type = Utils.findRequiredViewAsType(source, R.id.tv_account_type, "field 'tv_account_type'", TextView.class);
    target.tv_wallet_money = Utils.findRequiredViewAsType(source, R.id.tv_wallet_money, "field 'tv_wallet_money'", TextView.class);
    target.tv_red_money = Utils.findRequiredViewAsType(source, R.id.tv_red_money, "field 'tv_red_money'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target first makes a second unbind call throw instead of running again. Afterwards
    // every bound field in the activity is null, so any later access to them fails.
    RechargeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frg_tab = null;
    target.rb_recharge_10 = null;
    target.rb_recharge_20 = null;
    target.rb_recharge_50 = null;
    target.rb_recharge_100 = null;
    target.rb_month = null;
    target.rb_year = null;
    target.btn_order_submit = null;
    target.tv_order_money = null;
    target.tv_account_type = null;
    target.tv_wallet_money = null;
    target.tv_red_money = null;
  }
}
