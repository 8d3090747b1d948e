/*
 * Connects LoginActivity's annotated fields and handlers to views in the inflated layout. The
 * constructor finds each required view by id, casts it into the target's field and attaches
 * TextWatchers that forward onTextChanged to phoneNumChanged and verifyMsgCodeChanged, plus
 * DebouncingOnClickListeners for the click handlers. Each listened view and watcher is kept in a
 * field so unbind can detach exactly what was attached, clear the target's fields and then call
 * super.unbind. A second unbind throws IllegalStateException.
 */
package com.obvibex.justibian.ui.login;

import android.support.annotation.UiThread;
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

public class LoginActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
	/**
	 * Set to null by unbind; that null is the guard against unbinding twice.
	 */
	private LoginActivity target;

	/**
	 * Kept so unbind can remove listeners; the QQ and WeChat icons have no field on the target, so
	 * these are their only references.
	 */
	private View phoneView;
	private TextWatcher phoneWatcher;
	private View clearPhoneView;
	private View verifyCodeView;
	private TextWatcher verifyWatcher;
	private View getCodeView;
	private View prefixView;
	private View qqLoginView;
	private View wxLoginView;

	/**
	 * The description strings name the field or method in the error raised when a view is missing
	 * or of the wrong type.
	 */
	@UiThread public LoginActivity_ViewBinding(final LoginActivity target, View source) {
		super(target, source);
		this.target = target;

		View view;
		view = Utils.findRequiredView(source, R.id.edt_user_phone, "field 'mEdtUserPhone' and method 'phoneNumChanged'");
		target.mEdtUserPhone = Utils.castView(view, R.id.edt_user_phone, "field 'mEdtUserPhone'", VisionEditTextView.class);
		phoneView = view;
		// Only onTextChanged is forwarded; the other two callbacks are empty because the annotated
		// methods take the onTextChanged arguments.
		phoneWatcher = new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				target.phoneNumChanged(s, start, before, count);
			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override public void afterTextChanged(Editable s) {
			}
		};
		((TextView) view).addTextChangedListener(phoneWatcher);

		view = Utils.findRequiredView(source, R.id.img_clear_phone, "field 'mImgClearPhone' and method 'clearInputPhoneNum'");
		target.mImgClearPhone = Utils.castView(view, R.id.img_clear_phone, "field 'mImgClearPhone'", AppCompatImageView.class);
		clearPhoneView = view;
		// Butter Knife's debouncing listener drops rapid repeat clicks, so a double tap does not
		// run the handler twice.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.clearInputPhoneNum();
			}
		});

		view = Utils.findRequiredView(source, R.id.edt_verify_code, "field 'mEdtVerifyCode' and method 'verifyMsgCodeChanged'");
		target.mEdtVerifyCode = Utils.castView(view, R.id.edt_verify_code, "field 'mEdtVerifyCode'", VisionEditTextView.class);
		verifyCodeView = view;
		verifyWatcher = new TextWatcher() {
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				target.verifyMsgCodeChanged(s, start, before, count);
			}

			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override public void afterTextChanged(Editable s) {
			}
		};
		((TextView) view).addTextChangedListener(verifyWatcher);

		view = Utils.findRequiredView(source, R.id.bt_get_verify_code, "field 'mBtGetVerifyCode' and method 'getMsgCode'");
		target.mBtGetVerifyCode = Utils.castView(view, R.id.bt_get_verify_code, "field 'mBtGetVerifyCode'", VisionMsgCodeButton.class);
		getCodeView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.getMsgCode();
			}
		});

		// No handler is bound to this view, so no view reference is stored for unbind.
		target.mTxtRegProtocol = Utils.findRequiredViewAsType(source, R.id.txt_reg_protocol, "field 'mTxtRegProtocol'", VisionTextView.class);

		view = Utils.findRequiredView(source, R.id.text_prefix_code, "field 'mTextPrefixCode' and method 'showSelectCountryDialog'");
		target.mTextPrefixCode = Utils.castView(view, R.id.text_prefix_code, "field 'mTextPrefixCode'", VisionTextView.class);
		prefixView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.showSelectCountryDialog();
			}
		});

		// Bound for its click method only; the activity has no field for this icon.
		view = Utils.findRequiredView(source, R.id.img_qq_login, "method 'loginWithQQ'");
		qqLoginView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.loginWithQQ();
			}
		});

		view = Utils.findRequiredView(source, R.id.img_wx_login, "method 'loginWithWx'");
		wxLoginView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override public void doClick(View p0) {
				target.loginWithWx();
			}
		});
	}

	/**
	 * Clears target fields first, then detaches every watcher and click listener through the
	 * stored views, and calls super.unbind last.
	 */
	@Override public void unbind() {
		LoginActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mEdtUserPhone = null;
		target.mImgClearPhone = null;
		target.mEdtVerifyCode = null;
		target.mBtGetVerifyCode = null;
		target.mTxtRegProtocol = null;
		target.mTextPrefixCode = null;

		((TextView) phoneView).removeTextChangedListener(phoneWatcher);
		phoneWatcher = null;
		phoneView = null;
		clearPhoneView.setOnClickListener(null);
		clearPhoneView = null;
		((TextView) verifyCodeView).removeTextChangedListener(verifyWatcher);
		verifyWatcher = null;
		verifyCodeView = null;
		getCodeView.setOnClickListener(null);
		getCodeView = null;
		prefixView.setOnClickListener(null);
		prefixView = null;
		qqLoginView.setOnClickListener(null);
		qqLoginView = null;
		wxLoginView.setOnClickListener(null);
		wxLoginView = null;

		super.unbind();
	}
}
