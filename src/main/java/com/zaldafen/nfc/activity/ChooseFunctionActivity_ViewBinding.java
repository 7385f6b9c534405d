/*
 * Looks up ChooseFunctionActivity's ad gallery and its dot-indicator layout by id and assigns them
 * to the activity's public fields. unbind releases both and throws if called twice.
 */
package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.view.MyAdGallery;
import com.zaldafen.nfc.R;

public class ChooseFunctionActivity_ViewBinding implements Unbinder {
  private ChooseFunctionActivity target;

  @UiThread
  public ChooseFunctionActivity_ViewBinding(ChooseFunctionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseFunctionActivity_ViewBinding(ChooseFunctionActivity target, View source) {
    this.target = target;

    // Each lookup throws if the view is missing or has a different class, so a layout without myad
    // or ovalLayout fails at bind time rather than on first use.
    target.myad = Utils.findRequiredViewAsType(source, R.id.myad, "field 'myad'", MyAdGallery.class);
    target.ovalLayout = Utils.findRequiredViewAsType(source, R.id.ovalLayout, "field 'ovalLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseFunctionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.myad = null;
    target.ovalLayout = null;
  }
}
