/*
 * Binds twenty-one views from an OCR screen layout into fields of an OcrActivity using
 * ButterKnife, setting no click listeners. The two-argument constructor finds each view by
 * resource ID, checks its class and assigns it to the activity; unbind nulls the same fields once
 * and throws if called again.
 */
package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zaldafen.nfc.R;

public class OcrActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled in; set to null by unbind so a second call can be detected.
   */
  private OcrActivity target;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set, or
   * the required lookups throw.
   */
  @UiThread
  public OcrActivity_ViewBinding(OcrActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OcrActivity_ViewBinding(OcrActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, quoting the description string, if the ID is
    // absent or the view is of the wrong class; fields bound before the failing one stay assigned.
    target.iv_add_photo_ab = Utils.findRequiredViewAsType(source, R.id.iv_add_photo_ab, "field 'iv_add_photo_ab'", ImageView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
    target.tv_nation = Utils.findRequiredViewAsType(source, R.id.tv_nation, "field 'tv_nation'", TextView.class);
    target.tv_birth = Utils.findRequiredViewAsType(source, R.id.tv_birth, "field 'tv_birth'", TextView.class);
    target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", TextView.class);
    target.tv_idcard = Utils.findRequiredViewAsType(source, R.id.tv_idcard, "field 'tv_idcard'", TextView.class);
    target.tvdepart2 = Utils.findRequiredViewAsType(source, R.id.tvdepart2, "field 'tvdepart2'", TextView.class);
    target.tvdate2 = Utils.findRequiredViewAsType(source, R.id.tvdate2, "field 'tvdate2'", TextView.class);
    target.btn_recognize = Utils.findRequiredViewAsType(source, R.id.btn_recognize, "field 'btn_recognize'", Button.class);
    target.btn_add_black = Utils.findRequiredViewAsType(source, R.id.btn_add_black, "field 'btn_add_black'", Button.class);
    target.btn_print = Utils.findRequiredViewAsType(source, R.id.btn_print, "field 'btn_print'", Button.class);
    target.btn_add_face = Utils.findRequiredViewAsType(source, R.id.btn_add_face, "field 'btn_add_face'", Button.class);
    target.btn_record_list = Utils.findRequiredViewAsType(source, R.id.btn_record_list, "field 'btn_record_list'", Button.class);
    target.iv_head = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", ImageView.class);
    target.iv_add_p_a = Utils.findRequiredViewAsType(source, R.id.iv_add_p_a, "field 'iv_add_p_a'", ImageView.class);
    target.iv_add_p_b = Utils.findRequiredViewAsType(source, R.id.iv_add_p_b, "field 'iv_add_p_b'", ImageView.class);
    // These two use findRequiredView with no class check, so they arrive as plain View and the
    // activity fields must be declared as View.
    target.layout_card_a = Utils.findRequiredView(source, R.id.layout_card_a, "field 'layout_card_a'");
    target.layout_card_b = Utils.findRequiredView(source, R.id.layout_card_b, "field 'layout_card_b'");
    target.btn_add_phone = Utils.findRequiredViewAsType(source, R.id.btn_add_phone, "field 'btn_add_phone'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OcrActivity target = this.target;
    // The target is taken into a local and the field nulled before clearing, so a repeated unbind
    // throws here rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Mirrors every assignment in the constructor; a field bound there but left out here would
    // keep its view after unbind.
    target.iv_add_photo_ab = null;
    target.tv_money = null;
    target.tv_name = null;
    target.tv_gender = null;
    target.tv_nation = null;
    target.tv_birth = null;
    target.tv_address = null;
    target.tv_idcard = null;
    target.tvdepart2 = null;
    target.tvdate2 = null;
    target.btn_recognize = null;
    target.btn_add_black = null;
    target.btn_print = null;
    target.btn_add_face = null;
    target.btn_record_list = null;
    target.iv_head = null;
    target.iv_add_p_a = null;
    target.iv_add_p_b = null;
    target.layout_card_a = null;
    target.layout_card_b = null;
    target.btn_add_phone = null;
  }
}
