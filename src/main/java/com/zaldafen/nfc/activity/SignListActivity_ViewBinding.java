/*
 * Fills SignListActivity's pull-to-refresh frame, record list and import button from the
 * activity's window, and empties them again in unbind(). Each lookup checks the view's class, and
 * throws if the id is absent or of the wrong type. target is cleared on unbind, so a second call
 * throws instead of passing silently.
 */
package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldafen.nfc.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class SignListActivity_ViewBinding implements Unbinder {
  private SignListActivity target;

  @UiThread
  public SignListActivity_ViewBinding(SignListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignListActivity_ViewBinding(SignListActivity target, View source) {
    this.target = target;

    target.ptrFrame = Utils.findRequiredViewAsType(source, R.id.ptrFrame, "field 'ptrFrame'", PtrClassicFrameLayout.class);
    target.rv_person_list = Utils.findRequiredViewAsType(source, R.id.rv_person_list, "field 'rv_person_list'", RecyclerView.class);
    target.btn_import_img = Utils.findRequiredViewAsType(source, R.id.btn_import_img, "field 'btn_import_img'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrame = null;
    target.rv_person_list = null;
    target.btn_import_img = null;
  }
}
