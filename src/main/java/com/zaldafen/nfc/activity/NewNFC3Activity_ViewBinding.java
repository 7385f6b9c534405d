package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldafen.nfc.R;

/**
 * Binds the three edit fields and the six buttons of NewNFC3Activity, and releases them again in
 * unbind(). The other views are looked up by the activity itself.
 */
public class NewNFC3Activity_ViewBinding implements Unbinder {
  /**
   * A button added here is both bound to onViewClicked and released in unbind(); the order only
   * pairs ids with clickViews slots.
   */
  private static final int[] CLICK_IDS = {R.id.nfc_btn01_chongzhi, R.id.nfc_btn02_daying, R.id.nfc_btn03_bidui,
      R.id.nfc_btn04_black, R.id.nfc_btn05_black_list, R.id.nfc_btn06_save};

  private NewNFC3Activity target;

  /** The clicked views, kept so unbind() can detach their listeners. */
  private View[] clickViews = new View[CLICK_IDS.length];

  @UiThread
  public NewNFC3Activity_ViewBinding(NewNFC3Activity target) {
    // Looks views up in the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewNFC3Activity_ViewBinding(final NewNFC3Activity target, View source) {
    this.target = target;

    target.nfc_et01_bank_card_id_tv = Utils.findRequiredViewAsType(source, R.id.nfc_et01_bank_card_id_tv, "field 'nfc_et01_bank_card_id_tv'", EditText.class);
    target.nfc_et02_phone_number_tv = Utils.findRequiredViewAsType(source, R.id.nfc_et02_phone_number_tv, "field 'nfc_et02_phone_number_tv'", EditText.class);
    target.nfc_et03_bz_et = Utils.findRequiredViewAsType(source, R.id.nfc_et03_bz_et, "field 'nfc_et03_bz_et'", EditText.class);
    // Every button routes to the same onViewClicked, which tells them apart by the view's id.
    for (int i = 0; i < CLICK_IDS.length; i++) {
      // findRequiredView throws when the id is absent from the layout; the description names the
      // bound method in that error.
      clickViews[i] = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onViewClicked'");
      // The debouncing listener ignores a click that arrives right after one already handled, so a
      // double tap doesn't run onViewClicked twice.
      clickViews[i].setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    NewNFC3Activity target = this.target;
    // A second unbind() throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nfc_et01_bank_card_id_tv = null;
    target.nfc_et02_phone_number_tv = null;
    target.nfc_et03_bz_et = null;

    // Detaching the listeners drops the buttons' references to the activity.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    clickViews = null;
  }
}
