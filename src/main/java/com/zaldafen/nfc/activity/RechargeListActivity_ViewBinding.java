/*
 * Fills RechargeListActivity's pull-to-refresh frame and RecyclerView fields from the layout and
 * clears them on unbind. A missing or mistyped view makes the lookup throw, and a second unbind
 * call throws as well.
 */
package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldafen.nfc.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class RechargeListActivity_ViewBinding implements Unbinder {
  private RechargeListActivity target;

  @UiThread
  public RechargeListActivity_ViewBinding(RechargeListActivity target) {
    // Searches from the decor view, so the content layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RechargeListActivity_ViewBinding(RechargeListActivity target, View source) {
    this.target = target;

    target.ptrFrame = Utils.findRequiredViewAsType(source, R.id.ptrFrame, "field 'ptrFrame'", PtrClassicFrameLayout.class);
    target.rv_recharge_list = Utils.findRequiredViewAsType(source, R.id.rv_recharge_list, "field 'rv_recharge_list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields is what makes any repeated unbind fail at the check above.
    this.target = null;

    target.ptrFrame = null;
    target.rv_recharge_list = null;
  }
}
