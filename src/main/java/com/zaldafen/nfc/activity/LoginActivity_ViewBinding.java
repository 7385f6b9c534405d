/*
 * Binds LoginActivity's view fields for ButterKnife. The constructor looks up each required view
 * by id in a root view and assigns it, cast to the expected type, to the matching public field;
 * the single-argument form uses the window's decor view as the root. unbind drops the activity and
 * clears those fields. The ids, field names and types must match LoginActivity's @BindView
 * declarations.
 */
package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldafen.nfc.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    // The quoted text names the field in the error ButterKnife raises when the view is missing or
    // has another type.
    target.mUserAccount = Utils.findRequiredViewAsType(source, R.id.user_account, "field 'mUserAccount'", EditText.class);
    target.mUserCode = Utils.findRequiredViewAsType(source, R.id.user_code, "field 'mUserCode'", EditText.class);
    target.mGetCode = Utils.findRequiredViewAsType(source, R.id.get_code, "field 'mGetCode'", TextView.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.login, "field 'mLogin'", Button.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_tips, "field 'mTvTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // Binding can be cleared only once; a second unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserAccount = null;
    target.mUserCode = null;
    target.mGetCode = null;
    target.mLogin = null;
    target.mTvTips = null;
  }
}
