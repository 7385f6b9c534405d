/*
 * Connects SettingActivity's view fields to views in its layout, and later disconnects them. A
 * constructor looks up each id under a root view and writes the result straight into the
 * activity's field, so the activity must not read those fields until construction has finished.
 * unbind() then nulls the same fields, so the activity no longer holds its views. Between the two
 * calls the binding keeps the activity in target, and unbind() may run only once.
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
import com.view.togglebutton.ToggleButton;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(). unbind() relies on this to detect a
   * second call.
   */
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Searches the activity's whole window from the decor view down, so every id below must sit
    // somewhere in the content the activity set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is not found under source, so
    // a layout missing any of these ids stops binding at that line. Plain findRequiredView calls
    // hand back a View with no class check. The AsType calls also check that the view is a
    // TextView, LinearLayout or ToggleButton, and fail if it is not.
    target.layout_logout = Utils.findRequiredView(source, R.id.layout_logout, "field 'layout_logout'");
    target.tv_clear_cache_content = Utils.findRequiredViewAsType(source, R.id.tv_clear_cache_content, "field 'tv_clear_cache_content'", TextView.class);
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tv_version'", TextView.class);
    target.layout_clear_cache = Utils.findRequiredViewAsType(source, R.id.layout_clear_cache, "field 'layout_clear_cache'", LinearLayout.class);
    target.layout_feedback = Utils.findRequiredViewAsType(source, R.id.layout_feedback, "field 'layout_feedback'", LinearLayout.class);
    target.tv_market_score = Utils.findRequiredView(source, R.id.tv_market_score, "field 'tv_market_score'");
    target.layout_is_mirror_y = Utils.findRequiredView(source, R.id.layout_is_mirror_y, "field 'layout_is_mirror_y'");
    target.layout_is_mirror_x = Utils.findRequiredView(source, R.id.layout_is_mirror_x, "field 'layout_is_mirror_x'");
    target.layout_rotation = Utils.findRequiredView(source, R.id.layout_rotation, "field 'layout_rotation'");
    target.layout_camera_rotation = Utils.findRequiredView(source, R.id.layout_camera_rotation, "field 'layout_camera_rotation'");
    target.layout_is_open_port = Utils.findRequiredView(source, R.id.layout_is_open_port, "field 'layout_is_open_port'");
    target.layout_appkey = Utils.findRequiredView(source, R.id.layout_appkey, "field 'layout_appkey'");
    target.layout_appsecret = Utils.findRequiredView(source, R.id.layout_appsecret, "field 'layout_appsecret'");
    target.layout_build_name = Utils.findRequiredView(source, R.id.layout_build_name, "field 'layout_build_name'");
    target.layout_site = Utils.findRequiredView(source, R.id.layout_site, "field 'layout_site'");
    target.layout_is_open_light = Utils.findRequiredView(source, R.id.layout_is_open_light, "field 'layout_is_open_light'");
    target.layout_exit = Utils.findRequiredView(source, R.id.layout_exit, "field 'layout_exit'");
    target.layout_device_name = Utils.findRequiredView(source, R.id.layout_device_name, "field 'layout_device_name'");
    target.layout_bind_device = Utils.findRequiredView(source, R.id.layout_bind_device, "field 'layout_bind_device'");
    target.tv_site = Utils.findRequiredViewAsType(source, R.id.tv_site, "field 'tv_site'", TextView.class);
    target.tv_device_name = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tv_device_name'", TextView.class);
    // The two mirror switches, and further down the port and light switches, are bound as the
    // ToggleButton widget class, so the layout must use that class for these ids.
    target.btn_is_mirror_x = Utils.findRequiredViewAsType(source, R.id.btn_is_mirror_x, "field 'btn_is_mirror_x'", ToggleButton.class);
    target.btn_is_mirror_y = Utils.findRequiredViewAsType(source, R.id.btn_is_mirror_y, "field 'btn_is_mirror_y'", ToggleButton.class);
    target.layout_service_tel = Utils.findRequiredView(source, R.id.layout_service_tel, "field 'layout_service_tel'");
    target.tv_service_tel = Utils.findRequiredViewAsType(source, R.id.tv_service_tel, "field 'tv_service_tel'", TextView.class);
    target.tv_camera_rotation = Utils.findRequiredViewAsType(source, R.id.tv_camera_rotation, "field 'tv_camera_rotation'", TextView.class);
    target.tv_appkey = Utils.findRequiredViewAsType(source, R.id.tv_appkey, "field 'tv_appkey'", TextView.class);
    target.tv_appsecret = Utils.findRequiredViewAsType(source, R.id.tv_appsecret, "field 'tv_appsecret'", TextView.class);
    target.tv_rotation = Utils.findRequiredViewAsType(source, R.id.tv_rotation, "field 'tv_rotation'", TextView.class);
    target.tv_exit = Utils.findRequiredViewAsType(source, R.id.tv_exit, "field 'tv_exit'", TextView.class);
    target.tv_build_name = Utils.findRequiredViewAsType(source, R.id.tv_build_name, "field 'tv_build_name'", TextView.class);
    target.btn_is_open_port = Utils.findRequiredViewAsType(source, R.id.btn_is_open_port, "field 'btn_is_open_port'", ToggleButton.class);
    target.btn_is_open_light = Utils.findRequiredViewAsType(source, R.id.btn_is_open_light, "field 'btn_is_open_light'", ToggleButton.class);
  }

  /**
   * Annotated so that any override must call this version; otherwise the activity's fields would
   * keep pointing at its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding drops its own reference to the activity as well as the
    // activity's references to its views.
    this.target = null;

    // Every field set in the constructor is reset here. A binding added above needs a matching
    // null here, or the activity keeps that view after unbinding.
    target.layout_logout = null;
    target.tv_clear_cache_content = null;
    target.tv_version = null;
    target.layout_clear_cache = null;
    target.layout_feedback = null;
    target.tv_market_score = null;
    target.layout_is_mirror_y = null;
    target.layout_is_mirror_x = null;
    target.layout_rotation = null;
    target.layout_camera_rotation = null;
    target.layout_is_open_port = null;
    target.layout_appkey = null;
    target.layout_appsecret = null;
    target.layout_build_name = null;
    target.layout_site = null;
    target.layout_is_open_light = null;
    target.layout_exit = null;
    target.layout_device_name = null;
    target.layout_bind_device = null;
    target.tv_site = null;
    target.tv_device_name = null;
    target.btn_is_mirror_x = null;
    target.btn_is_mirror_y = null;
    target.layout_service_tel = null;
    target.tv_service_tel = null;
    target.tv_camera_rotation = null;
    target.tv_appkey = null;
    target.tv_appsecret = null;
    target.tv_rotation = null;
    target.tv_exit = null;
    target.tv_build_name = null;
    target.btn_is_open_port = null;
    target.btn_is_open_light = null;
  }
}
