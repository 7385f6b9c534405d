/*
 * Fills BootActivity's boot image field from its layout and nulls it on unbind. The one-argument
 * constructor searches the window's decor view, so it must run after setContentView.
 */
package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldafen.nfc.R;

public class BootActivity_ViewBinding implements Unbinder {
  private BootActivity target;

  @UiThread
  public BootActivity_ViewBinding(BootActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BootActivity_ViewBinding(BootActivity target, View source) {
    this.target = target;

    target.img_boot = Utils.findRequiredViewAsType(source, R.id.img_boot, "field 'img_boot'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BootActivity target = this.target;
    // A null target means unbind already ran, so a repeat call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img_boot = null;
  }
}
