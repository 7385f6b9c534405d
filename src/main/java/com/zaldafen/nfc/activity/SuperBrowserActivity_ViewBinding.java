/*
 * Assigns SuperBrowserActivity's webView from the view with id web, checking that it is a
 * MobileWebView, and nulls it in unbind(). The target reference marks the binding as live; once it
 * is cleared, a second unbind() throws.
 */
package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldafen.nfc.R;
import com.view.webview.MobileWebView;

public class SuperBrowserActivity_ViewBinding implements Unbinder {
  private SuperBrowserActivity target;

  @UiThread
  public SuperBrowserActivity_ViewBinding(SuperBrowserActivity target) {
    // Searches the activity's entire window, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuperBrowserActivity_ViewBinding(SuperBrowserActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.web, "field 'webView'", MobileWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuperBrowserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
