/*
 * Wires BindPhoneActivity's annotated fields and handlers to the views in its layout, and undoes
 * that wiring in unbind. The constructor first lets the base toolbar binding run. It then looks up
 * each required view, assigns it to the activity field, and attaches a listener that calls the
 * matching activity method. It keeps each listened-to view so unbind can detach the listeners
 * before the references are dropped.
 */
package com.obvibex.justibian.ui.login;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionEditTextView;
import com.obvibex.justibian.view.VisionMsgCodeButton;
import com.obvibex.justibian.view.VisionTextView;

public class BindPhoneActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
  private BindPhoneActivity target;

  private View userPhoneView;

  private TextWatcher userPhoneTextWatcher;

  private View clearPhoneView;

  private View getVerifyCodeView;

  private View prefixCodeView;

  private View submitView;

  @UiThread
  public BindPhoneActivity_ViewBinding(final BindPhoneActivity target, View source) {
    // The superclass binds the base activity's toolbar views before this class touches the
    // screen's own views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from the layout. The description text names
    // the field and method and is used in that error.
    view = Utils.findRequiredView(source, R.id.edt_user_phone, "field 'mEdtUserPhone' and method 'phoneNumChanged'");
    target.mEdtUserPhone = Utils.castView(view, R.id.edt_user_phone, "field 'mEdtUserPhone'", VisionEditTextView.class);
    userPhoneView = view;
    // Only onTextChanged is forwarded. The before and after callbacks are left empty because the
    // activity handles just the change event.
    userPhoneTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.phoneNumChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(userPhoneTextWatcher);
    view = Utils.findRequiredView(source, R.id.img_clear_phone, "field 'mImgClearPhone' and method 'clearInputPhoneNum'");
    target.mImgClearPhone = Utils.castView(view, R.id.img_clear_phone, "field 'mImgClearPhone'", AppCompatImageView.class);
    clearPhoneView = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so one tap runs clearInputPhoneNum once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearInputPhoneNum();
      }
    });
    // The verification code field has no listener, so no view reference is kept for it.
    target.mEdtVerifyCode = Utils.findRequiredViewAsType(source, R.id.edt_verify_code, "field 'mEdtVerifyCode'", VisionEditTextView.class);
    view = Utils.findRequiredView(source, R.id.bt_get_verify_code, "field 'mBtGetVerifyCode' and method 'getMsgCode'");
    target.mBtGetVerifyCode = Utils.castView(view, R.id.bt_get_verify_code, "field 'mBtGetVerifyCode'", VisionMsgCodeButton.class);
    getVerifyCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getMsgCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.text_prefix_code, "field 'mTextPrefixCode' and method 'showSelectCountryDialog'");
    target.mTextPrefixCode = Utils.castView(view, R.id.text_prefix_code, "field 'mTextPrefixCode'", VisionTextView.class);
    prefixCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showSelectCountryDialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mSubmitBtn' and method 'submitOperate'");
    target.mSubmitBtn = Utils.castView(view, R.id.btn_submit, "field 'mSubmitBtn'", AppCompatButton.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.submitOperate();
      }
    });
  }

  @Override
  public void unbind() {
    BindPhoneActivity target = this.target;
    // A second unbind call throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtUserPhone = null;
    target.mImgClearPhone = null;
    target.mEdtVerifyCode = null;
    target.mBtGetVerifyCode = null;
    target.mTextPrefixCode = null;
    target.mSubmitBtn = null;

    ((TextView) userPhoneView).removeTextChangedListener(userPhoneTextWatcher);
    userPhoneTextWatcher = null;
    userPhoneView = null;
    // Each click listener is cleared before its view reference is dropped, so the views stop
    // calling into the activity after unbinding.
    clearPhoneView.setOnClickListener(null);
    clearPhoneView = null;
    getVerifyCodeView.setOnClickListener(null);
    getVerifyCodeView = null;
    prefixCodeView.setOnClickListener(null);
    prefixCodeView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    // The base binding is released last, after this screen's own fields and listeners.
    super.unbind();
  }
}
