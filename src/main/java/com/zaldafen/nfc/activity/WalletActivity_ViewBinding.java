/*
 * Looks up eight views in the activity's layout by id and stores each in the matching
 * WalletActivity field, then unbind sets all of them back to null. A constructor must run before
 * the activity reads those fields. unbind is meant to be called once, since a second call finds no
 * target and throws.
 */
package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldafen.nfc.R;

public class WalletActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets this to null, which marks the bindings as
   * cleared.
   */
  private WalletActivity target;

  @UiThread
  public WalletActivity_ViewBinding(WalletActivity target) {
    // Uses the window's decor view as the lookup root, so every id must exist somewhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WalletActivity_ViewBinding(WalletActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // string names the field in that error.
    target.tv_account_type = Utils.findRequiredViewAsType(source, R.id.tv_account_type, "field 'tv_account_type'", TextView.class);
    target.tv_wallet_money = Utils.findRequiredViewAsType(source, R.id.tv_wallet_money, "field 'tv_wallet_money'", TextView.class);
    target.tv_red_money = Utils.findRequiredViewAsType(source, R.id.tv_red_money, "field 'tv_red_money'", TextView.class);
    target.layout_vip = Utils.findRequiredViewAsType(source, R.id.layout_vip, "field 'layout_vip'", LinearLayout.class);
    target.layout_recharge = Utils.findRequiredViewAsType(source, R.id.layout_recharge, "field 'layout_recharge'", LinearLayout.class);
    target.layout_red_packet = Utils.findRequiredViewAsType(source, R.id.layout_red_packet, "field 'layout_red_packet'", LinearLayout.class);
    target.layout_order_list = Utils.findRequiredViewAsType(source, R.id.layout_order_list, "field 'layout_order_list'", LinearLayout.class);
    target.layout_read_record = Utils.findRequiredViewAsType(source, R.id.layout_read_record, "field 'layout_read_record'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_account_type = null;
    target.tv_wallet_money = null;
    target.tv_red_money = null;
    target.layout_vip = null;
    target.layout_recharge = null;
    target.layout_red_packet = null;
    target.layout_order_list = null;
    target.layout_read_record = null;
  }
}
