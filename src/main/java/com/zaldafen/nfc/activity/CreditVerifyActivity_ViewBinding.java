/*
 * Fills the activity's public view fields with views found by id, and clears them again. The
 * constructor that takes only the activity searches its window's decor view; the two-argument
 * constructor accepts any root view. unbind may run once: it drops the reference to the activity
 * and nulls every field the constructor set.
 */
package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.base.view.FlowRadioGroup;
import com.zaldafen.nfc.R;

public class CreditVerifyActivity_ViewBinding implements Unbinder {
  private CreditVerifyActivity target;

  @UiThread
  public CreditVerifyActivity_ViewBinding(CreditVerifyActivity target) {
    // Uses the decor view so the search covers the whole inflated layout; setContentView must
    // therefore have run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreditVerifyActivity_ViewBinding(CreditVerifyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or its view has another class, and the
    // quoted field name goes into that exception message. Every field below follows the same rule.
    target.layout_name = Utils.findRequiredViewAsType(source, R.id.layout_name, "field 'layout_name'", LinearLayout.class);
    target.layout_card = Utils.findRequiredViewAsType(source, R.id.layout_card, "field 'layout_card'", LinearLayout.class);
    target.frg_tab = Utils.findRequiredViewAsType(source, R.id.frg_tab, "field 'frg_tab'", FlowRadioGroup.class);
    target.layout_bankcard = Utils.findRequiredViewAsType(source, R.id.layout_bankcard, "field 'layout_bankcard'", LinearLayout.class);
    target.layout_phone = Utils.findRequiredViewAsType(source, R.id.layout_phone, "field 'layout_phone'", LinearLayout.class);
    target.layout_face_img = Utils.findRequiredViewAsType(source, R.id.layout_face_img, "field 'layout_face_img'", LinearLayout.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.edt_phone = Utils.findRequiredViewAsType(source, R.id.edt_phone, "field 'edt_phone'", EditText.class);
    target.edt_card = Utils.findRequiredViewAsType(source, R.id.edt_card, "field 'edt_card'", EditText.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_price = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tv_price'", TextView.class);
    target.edt_bankcard = Utils.findRequiredViewAsType(source, R.id.edt_bankcard, "field 'edt_bankcard'", EditText.class);
    target.lv_crack_credit = Utils.findRequiredViewAsType(source, R.id.lv_crack_credit, "field 'lv_crack_credit'", ListView.class);
    target.iv_add_photo = Utils.findRequiredViewAsType(source, R.id.iv_add_photo, "field 'iv_add_photo'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreditVerifyActivity target = this.target;
    // A second unbind throws rather than passing silently, because the first one set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the check above catches repeated calls even though the
    // activity itself is still reachable through the local variable.
    this.target = null;

    target.layout_name = null;
    target.layout_card = null;
    target.frg_tab = null;
    target.layout_bankcard = null;
    target.layout_phone = null;
    target.layout_face_img = null;
    target.btn_submit = null;
    target.edt_name = null;
    target.edt_phone = null;
    target.edt_card = null;
    target.tv_money = null;
    target.tv_price = null;
    target.edt_bankcard = null;
    target.lv_crack_credit = null;
    target.iv_add_photo = null;
  }
}
