/*
 * Binds the views of an NFC screen layout into fields of a NewNFCActivity and sends clicks on
 * seven of those views to the activity's single onViewClicked method, following the ButterKnife
 * Unbinder contract. The two-argument constructor looks up each required view by resource ID,
 * casts it, stores it into the activity and, for clickable views, attaches a debouncing listener
 * while also keeping the view in a field here. unbind reverses this once: it clears the activity's
 * view fields and detaches every stored listener, and a second call throws.
 */
package com.zaldafen.nfc.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zaldafen.nfc.R;

public class NewNFCActivity_ViewBinding implements Unbinder {
  /**
   * Activity being filled in; unbind sets this to null, which is how a repeated unbind is
   * detected.
   */
  private NewNFCActivity target;

  /**
   * This and the six View fields below keep each clickable view so unbind can remove its listener;
   * each listener captures the activity, so a view left with its listener attached would keep the
   * activity reachable.
   */
  private View setBankClickView;

  private View chongzhiBtnClickView;

  private View dayingBtnClickView;

  private View biduiBtnClickView;

  private View blackBtnClickView;

  private View saveBtnClickView;

  private View blackListBtnClickView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set before this runs, or the required lookups find nothing and throw.
   */
  @UiThread
  public NewNFCActivity_ViewBinding(NewNFCActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewNFCActivity_ViewBinding(final NewNFCActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is fetched as a plain View first so the same reference
    // can be cast into the activity field, stored for unbind and given a listener.
    View view;
    // findRequiredViewAsType throws IllegalStateException, quoting the description string, when
    // the ID is missing from source or the view is not of the given class; a failure partway
    // leaves the earlier fields already assigned.
    target.nfcNameEt = Utils.findRequiredViewAsType(source, R.id.nfc_name_et, "field 'nfcNameEt'", TextView.class);
    target.nfcSexEt = Utils.findRequiredViewAsType(source, R.id.nfc_sex_et, "field 'nfcSexEt'", TextView.class);
    target.nfcNationEt = Utils.findRequiredViewAsType(source, R.id.nfc_nation_et, "field 'nfcNationEt'", TextView.class);
    target.nfcBirthdayTv = Utils.findRequiredViewAsType(source, R.id.nfc_birthday_tv, "field 'nfcBirthdayTv'", TextView.class);
    target.nfcAddressTv = Utils.findRequiredViewAsType(source, R.id.nfc_address_tv, "field 'nfcAddressTv'", TextView.class);
    target.nfcIdNumber = Utils.findRequiredViewAsType(source, R.id.nfc_id_number, "field 'nfcIdNumber'", TextView.class);
    target.nfcSignIssTv = Utils.findRequiredViewAsType(source, R.id.nfc_sign_iss_tv, "field 'nfcSignIssTv'", TextView.class);
    target.nfcValidityTv = Utils.findRequiredViewAsType(source, R.id.nfc_validity_tv, "field 'nfcValidityTv'", TextView.class);
    // These three are bound as EditText rather than TextView, so the matching fields in the
    // activity must be declared with a type that accepts EditText.
    target.nfcBankCardIdTv = Utils.findRequiredViewAsType(source, R.id.nfc_bank_card_id_tv, "field 'nfcBankCardIdTv'", EditText.class);
    target.nfcPhoneNumberTv = Utils.findRequiredViewAsType(source, R.id.nfc_phone_number_tv, "field 'nfcPhoneNumberTv'", EditText.class);
    target.nfcBzTv = Utils.findRequiredViewAsType(source, R.id.nfc_bz_et, "field 'nfcBzTv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.nfc_set_bank, "field 'nfcSetBank' and method 'onViewClicked'");
    target.nfcSetBank = Utils.castView(view, R.id.nfc_set_bank, "field 'nfcSetBank'", TextView.class);
    setBankClickView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a rapid double tap reaches onViewClicked once; every clickable view shares that one method,
    // which gets the clicked view as p0 to tell them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nfc_chongzhi_btn, "field 'nfcChongzhiBtn' and method 'onViewClicked'");
    target.nfcChongzhiBtn = Utils.castView(view, R.id.nfc_chongzhi_btn, "field 'nfcChongzhiBtn'", TextView.class);
    chongzhiBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nfc_daying_btn, "field 'nfcDayingBtn' and method 'onViewClicked'");
    target.nfcDayingBtn = Utils.castView(view, R.id.nfc_daying_btn, "field 'nfcDayingBtn'", TextView.class);
    dayingBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nfc_bidui_btn, "field 'nfcBiduiBtn' and method 'onViewClicked'");
    target.nfcBiduiBtn = Utils.castView(view, R.id.nfc_bidui_btn, "field 'nfcBiduiBtn'", TextView.class);
    biduiBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nfc_black_btn, "field 'nfcBlackBtn' and method 'onViewClicked'");
    target.nfcBlackBtn = Utils.castView(view, R.id.nfc_black_btn, "field 'nfcBlackBtn'", TextView.class);
    blackBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views such as this one and those after nfcSaveBtn get a field but no listener,
    // so they have no entry among the stored click views.
    target.nfcAccountMoney = Utils.findRequiredViewAsType(source, R.id.nfc_account_money, "field 'nfcAccountMoney'", TextView.class);
    view = Utils.findRequiredView(source, R.id.nfc_save_btn, "field 'nfcSaveBtn' and method 'onViewClicked'");
    target.nfcSaveBtn = Utils.castView(view, R.id.nfc_save_btn, "field 'nfcSaveBtn'", TextView.class);
    saveBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.nfcAccountType = Utils.findRequiredViewAsType(source, R.id.nfc_account_type, "field 'nfcAccountType'", TextView.class);
    target.bankIcon = Utils.findRequiredViewAsType(source, R.id.bank_icon, "field 'bankIcon'", ImageView.class);
    target.nfcBankName = Utils.findRequiredViewAsType(source, R.id.nfc_bank_name, "field 'nfcBankName'", TextView.class);
    target.parentView = Utils.findRequiredViewAsType(source, R.id.parent_view, "field 'parentView'", LinearLayout.class);
    // The only clickable view with no field in the activity, so the description names just the
    // method and blackListBtnClickView is the sole reference to it used for detaching.
    view = Utils.findRequiredView(source, R.id.nfc_black_list_btn, "method 'onViewClicked'");
    blackListBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Takes the target into a local and nulls the field before clearing anything, so a second
    // unbind hits the null check and throws instead of repeating the work.
    NewNFCActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point, activity code that reads any of these view fields sees null; a field added
    // to the constructor needs a matching line here.
    target.nfcNameEt = null;
    target.nfcSexEt = null;
    target.nfcNationEt = null;
    target.nfcBirthdayTv = null;
    target.nfcAddressTv = null;
    target.nfcIdNumber = null;
    target.nfcSignIssTv = null;
    target.nfcValidityTv = null;
    target.nfcBankCardIdTv = null;
    target.nfcPhoneNumberTv = null;
    target.nfcBzTv = null;
    target.nfcSetBank = null;
    target.nfcChongzhiBtn = null;
    target.nfcDayingBtn = null;
    target.nfcBiduiBtn = null;
    target.nfcBlackBtn = null;
    target.nfcAccountMoney = null;
    target.nfcSaveBtn = null;
    target.nfcAccountType = null;
    target.bankIcon = null;
    target.nfcBankName = null;
    target.parentView = null;

    // The seven stored views are never null here, because the constructor either assigns all of
    // them or throws before the object exists.
    setBankClickView.setOnClickListener(null);
    setBankClickView = null;
    chongzhiBtnClickView.setOnClickListener(null);
    chongzhiBtnClickView = null;
    dayingBtnClickView.setOnClickListener(null);
    dayingBtnClickView = null;
    biduiBtnClickView.setOnClickListener(null);
    biduiBtnClickView = null;
    blackBtnClickView.setOnClickListener(null);
    blackBtnClickView = null;
    saveBtnClickView.setOnClickListener(null);
    saveBtnClickView = null;
    blackListBtnClickView.setOnClickListener(null);
    blackListBtnClickView = null;
  }
}
