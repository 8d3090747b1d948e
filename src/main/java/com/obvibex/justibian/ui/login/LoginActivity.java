/*
 * Drives the login screen: a phone number plus a four-digit SMS code, or QQ or WeChat
 * authorization followed by a server third-party login. onToolBarReady clears stored login data,
 * registers on MainThreadBus so receiveWxInf can get the WeChat result (unregistered in
 * onDestroy), creates loginService and fills the prefix label. Each server call passes through
 * createTransDataFunc and scheduleIOMain into a BaseObserver whose onSuccess or onFail drives the
 * UI. A finished login stores credentials through saveLoginInfo and opens MainActivity, while a
 * third-party account without a bound phone is sent to BindPhoneActivity.
 */
package com.obvibex.justibian.ui.login;

import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.MainThreadBus;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.TrdLoginBean;
import com.obvibex.justibian.bean.UserInfBean;
import com.obvibex.justibian.bean.WxBean;
import com.obvibex.justibian.impl.QqAuthListener;
import com.obvibex.justibian.protocoal.LoginService;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.login.view.SelectCountryAdapter;
import com.obvibex.justibian.ui.login.view.SelectCountryDialog;
import com.obvibex.justibian.ui.web.SettingWebActivity;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.view.VisionEditTextView;
import com.obvibex.justibian.view.VisionMsgCodeButton;
import com.obvibex.justibian.view.VisionTextView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.internal.operators.observable.ObservableEmpty;

/** 登录界面 */
public class LoginActivity extends BaseDefaultToolBarActivity implements SelectCountryAdapter.OnSelectNationalListener {
	/**
	 * Filled in by the LoginActivity_ViewBinding constructor and set back to null by its unbind,
	 * so they are usable only between those two calls.
	 */
	@BindView(R.id.edt_user_phone) VisionEditTextView mEdtUserPhone;
	@BindView(R.id.img_clear_phone) AppCompatImageView mImgClearPhone;
	@BindView(R.id.edt_verify_code) VisionEditTextView mEdtVerifyCode;
	@BindView(R.id.bt_get_verify_code) VisionMsgCodeButton mBtGetVerifyCode;
	@BindView(R.id.txt_reg_protocol) VisionTextView mTxtRegProtocol;
	@BindView(R.id.text_prefix_code) VisionTextView mTextPrefixCode;

	/**
	 * Sent with the code request and the login and saved as "nationalAbbr"; any value must have
	 * matching "<code>_national_name" and "<code>_prefix_code" string resources, because
	 * onSelectNationalClick looks them up by name.
	 */
	private String nationalCode = "CN";// 默认国家代码

	/**
	 * The clickable span runs from agreementPrefix.length() to the length of prefix plus title, so
	 * only agreementTitle is colored and clickable, and editing either string keeps the range
	 * right.
	 */
	final String agreementPrefix = "点击获取验证码，即表示您同意";// 注册协议提示文字
	final String agreementTitle = "《医典通用户协议》";// 注册协议标题

	private LoginService loginService;// 登录服务请求
	private SelectCountryDialog countryDialog;// 选择国家或地区的Dialog

	private Tencent tencent;// Qq授权登录工具类
	private IWXAPI wxApi;// Wx授权登录工具类

	@Override protected void onToolBarReady() {
		super.onToolBarReady();
		// Entering this screen drops any stored login, so an earlier token never survives a return
		// to login.
		PreferenceStore.clearLoginInfo();
		// 监听微信登录返回信息
		MainThreadBus.getInstance().register(this);
		// 初始化登录服务
		loginService = RxApiService.build().create(LoginService.class);
		// 设置注册协议跳转
		mTxtRegProtocol.setColoredClickableSpan("#808080", "#a30505",//
				agreementPrefix.concat(agreementTitle),//
				agreementPrefix.length(),//
				agreementPrefix.concat(agreementTitle).length(), new View.OnClickListener() {
					// Opens the agreement page in SettingWebActivity, passing false to
					// startActivityMaybeFinish, which keeps this screen underneath.
					@Override public void onClick(View view) {
						Intent intent = new Intent(LoginActivity.this, SettingWebActivity.class);
						intent.putExtra("url", "http://api.app.example/#/deal");
						intent.putExtra("pageTitle", "注册协议");
						LoginActivity.this.startActivityMaybeFinish(intent, false);
					}
				});
		// countryDialog is still null here, so nothing is dismissed; the call only sets the label
		// from the default "CN" resources.
		onSelectNationalClick(nationalCode);// 初始化手机号前缀
	}

	@Override protected int getContentLayoutId() {
		return R.layout.activity_login;
	}

	@OnClick(R.id.img_clear_phone) void clearInputPhoneNum() {
		mEdtUserPhone.setText("");
	}

	/**
	 * The dialog is built once on first tap and reused, with this activity as its selection
	 * listener.
	 */
	@OnClick(R.id.text_prefix_code) void showSelectCountryDialog() {
		if (countryDialog == null) {
			countryDialog = new SelectCountryDialog(this, this);
		}
		countryDialog.show();
	}

	@Override public int getThemeResId() {
		return R.style.fullScreenTheme;
	}

	/**
	 * Called by SelectCountryAdapter with an abbreviation; e.g. "CN" is turned into
	 * "CN_national_name" and "CN_prefix_code" and shown as "<country> +<code>". A missing resource
	 * makes getIdentifier return 0 and getString then throws, before nationalCode is changed.
	 */
	@Override public void onSelectNationalClick(String national) {
		if (countryDialog != null) {
			countryDialog.dismiss();
		}
		int countryResId = appContext.getResources().getIdentifier(national + "_national_name", "string", appContext.getPackageName());
		int codeResId = appContext.getResources().getIdentifier(national + "_prefix_code", "string", appContext.getPackageName());
		String country = appContext.getResources().getString(countryResId);
		String code = appContext.getResources().getString(codeResId);
		mTextPrefixCode.setText(country + " +" + code);
		nationalCode = national;
	}

	/**
	 * The clear icon is shown only while the phone field holds text.
	 */
	@OnTextChanged(R.id.edt_user_phone) void phoneNumChanged(CharSequence s, int start, int before, int count) {
		mImgClearPhone.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
	}

	/**
	 * Only emptiness is checked; the trimmed phone and current nationalCode are sent, and the
	 * countdown starts only after the server reports success.
	 */
	@OnClick(R.id.bt_get_verify_code) void getMsgCode() {
		if (TextUtils.isEmpty(mEdtUserPhone.getText())) {
			showToastRes(R.string.str_empty_phone);
			return;
		}
		loginService.getMsgVerifyCode(mEdtUserPhone.getText().toString().trim(), nationalCode)
				.map(RxApiService.createTransDataFunc())
				.compose(RxApiService.<ObservableEmpty>scheduleIOMain())
				.subscribe(new BaseObserver<ObservableEmpty>(tag) {
					@Override public void onSuccess(ObservableEmpty empty) {
						handleSendCodeSuccess(empty);
					}

					@Override public void onFail(int errCode, String errInf) {
						showToast(errInf);
					}

					public void handleSendCodeSuccess(ObservableEmpty empty) {
						showToast("验证码已发送！");
						mBtGetVerifyCode.startCountdown();
					}
				});
	}

	/**
	 * Runs on every edit. A login request starts each time the field reaches exactly four
	 * characters, so typing a fifth does nothing, while deleting back to four sends another
	 * request; an empty phone field stops it with a toast.
	 */
	@OnTextChanged(R.id.edt_verify_code) void verifyMsgCodeChanged(CharSequence s, int start, int before, int count) {
		if (TextUtils.isEmpty(s)) {
			return;
		}
		if (s.length() == 4) {// 验证码4位时自动登录
			if (TextUtils.isEmpty(mEdtUserPhone.getText())) {
				showToastRes(R.string.str_empty_phone);
				return;
			}
			showLoading(this, "登录中...");
			loginService.login(mEdtUserPhone.getText().toString().trim(), mEdtVerifyCode.getText().toString().trim(), nationalCode)
					.map(RxApiService.createTransDataFunc())
					.compose(RxApiService.<UserInfBean>scheduleIOMain())
					.subscribe(new BaseObserver<UserInfBean>(tag) {
						@Override public void onSuccess(final UserInfBean userInfo) {
							// Success is acted on after a 1000 ms delay, and only then is the
							// loading view hidden and the entered phone saved with the returned
							// account data.
							RxApiService.delay(1000, new RxApiService.DelayCallback() {
								@Override public void onDelayed() {
									hiddenLoading();
									Logger.d(TAG, "token received");
									saveLoginInfo(userInfo.memberId, userInfo.memberType,//
											userInfo.token, mEdtUserPhone.getText().toString().trim(),
											userInfo.memberExpertId, nationalCode);
									startActivityClass(MainActivity.class);
									// Stops the resend countdown that getMsgCode started.
									mBtGetVerifyCode.stopCountdown();
								}
							});
						}

						@Override public void onFail(int errCode, String errInf) {
							hiddenLoading();
							showToast(errInf);
						}
					});
		}
	}

	/**
	 * Authorization starts only when the QQ session is not valid; a valid session is logged out
	 * and the user is asked to retry, so the next tap starts a fresh login. The SDK reports back
	 * through onActivityResult into qqListener.
	 */
	@OnClick({R.id.img_qq_login}) void loginWithQQ() {
		showLoading(this, "正在获取QQ授权...");
		tencent = AppController.getInstance().instanceTencent();
		if (!tencent.isSessionValid()) {
			Log.e(tag, "SessionValid");
			tencent.login(this, "all", qqListener);
		} else {
			hiddenLoading();
			Log.e(tag, "Session inValid");
			tencent.logout(this);
			showToast("请稍候重试！");
		}
	}

	/**
	 * The app is registered on every tap, then the request is sent; the answer arrives later on
	 * the bus under "wx_inf", and the loading view stays up until receiveWxInf handles it.
	 */
	@OnClick({R.id.img_wx_login}) void loginWithWx() {
		Logger.d(tag, "调起微信登录");
		showLoading(this, "正在获取微信授权...");
		wxApi = AppController.getInstance().instanceWx();
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		sendWxAuthRequest();
	}

	private void sendWxAuthRequest() {
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "login_api";
		wxApi.sendReq(req);
	}

	/**
	 * Only openId goes to trdLogin with type "QQ". The QQ session is logged out on server failure,
	 * cancel, error and after a login with a bound phone, but kept when the user is sent to bind a
	 * phone.
	 */
	private QqAuthListener qqListener = new QqAuthListener() {
		@Override protected void onAuthSuccess(final String openId, String accessToken, String expires) {
			updateLoading("QQ授权登录中...");
			loginService.trdLogin("QQ", openId)
					.map(RxApiService.<TrdLoginBean.DataBean>createTransDataFunc())
					.compose(RxApiService.<TrdLoginBean.DataBean>scheduleIOMain())
					.subscribe(new BaseObserver<TrdLoginBean.DataBean>(tag) {
						@Override public void onSuccess(TrdLoginBean.DataBean obj) {
							handleTrdLogin(obj);
						}

						@Override public void onFail(int errCode, String errInf) {
							hiddenLoading();
							tencent.logout(LoginActivity.this);
							Logger.d(TAG, "错误码：" + errCode);
							showToast(errInf);
						}

						public void handleTrdLogin(final TrdLoginBean.DataBean bean) {
							RxApiService.delay(1000, new RxApiService.DelayCallback() {
								@Override public void onDelayed() {
									hiddenLoading();
									if (bean == null) {
										showToast("登录失败！");
										return;
									}
									// The bind screen gets only the type and openId, unlike the
									// WeChat path, which also passes the access token.
									if (!bean.isBindPhone()) {// 未绑定手机号需绑定
										Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
										intent.putExtra("trdLoginInfo", new TrdLoginBean.DataBean("QQ", openId));
										startActivityMaybeFinish(intent, false);
									} else {
										tencent.logout(LoginActivity.this);
										saveLoginInfo(bean.memberId, bean.memberType, bean.token, bean.memberMobile, bean.memberExpertId, nationalCode);
										startActivityClass(MainActivity.class);
									}
								}
							});
						}
					});
		}

		@Override public void onCancel() {
			hiddenLoading();
			tencent.logout(LoginActivity.this);
			Logger.d(tag, "取消QQ登录！");
		}

		@Override public void onError(UiError uiError) {
			hiddenLoading();
			tencent.logout(LoginActivity.this);
			Logger.d(tag, "登录失败！");
		}
	};

	/**
	 * Delivered on the main thread. An openid of "-1" is handled as a cancelled authorization, so
	 * no server request is made.
	 */
	@Subscribe(tags = {@Tag("wx_inf")}, thread = EventThread.MAIN_THREAD)
	public void receiveWxInf(final WxBean wxBean) {
		Logger.d(tag, "微信token已获取");
		Logger.d(tag, "微信id = " + wxBean.openid);
		if ("-1".equals(wxBean.openid)) {
			hiddenLoading();
			showToast("取消登录！");
			return;
		}
		updateLoading("微信登录中...");
		// 向服务器请求第三方登录
		loginService.trdLogin("WX", wxBean.openid)
				.map(RxApiService.<TrdLoginBean.DataBean>createTransDataFunc())
				.compose(RxApiService.<TrdLoginBean.DataBean>scheduleIOMain())
				.subscribe(new BaseObserver<TrdLoginBean.DataBean>(tag) {
					@Override public void onSuccess(TrdLoginBean.DataBean obj) {
						handleTrdLogin(obj);
					}

					@Override public void onFail(int errCode, String errInf) {
						hiddenLoading();
						Logger.d(TAG, "错误码：" + errCode);
						showToast(errInf);
					}

					public void handleTrdLogin(final TrdLoginBean.DataBean bean) {
						RxApiService.delay(1000, new RxApiService.DelayCallback() {
							@Override public void onDelayed() {
								hiddenLoading();
								if (bean == null) {// 登陆失败不跳转
									showToast("登录失败！");
									return;
								}
								if (!bean.isBindPhone()) {// 未绑定手机号需绑定
									Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
									// Passes the openid and access token from the bus event so
									// BindPhoneActivity can finish the WeChat login.
									intent.putExtra("trdLoginInfo", new TrdLoginBean.DataBean("WX", wxBean.openid, wxBean.access_token));
									startActivityMaybeFinish(intent, false);
								} else {// 登录成功跳转界面
									saveLoginInfo(bean.memberId, bean.memberType, bean.token, bean.memberMobile, bean.memberExpertId, nationalCode);
									startActivityClass(MainActivity.class);
								}
							}
						});
					}
				});
	}

	/**
	 * Shared by the SMS, QQ and WeChat paths; nationalAbbr always comes from the current
	 * nationalCode. expertId is written only for userType 2, and other types leave that key
	 * untouched.
	 */
	private void saveLoginInfo(int userId, int userType, String token, String phoneNum, int expertId, String national) {
		PreferenceStore.putInt("userId", userId);
		PreferenceStore.putInt("userType", userType);
		PreferenceStore.putString("token", token);
		PreferenceStore.putString("phone", phoneNum);
		PreferenceStore.putString("nationalAbbr", national);
		if (userType == 2) {
			PreferenceStore.putInt("expertId", expertId);
		}
	}

	/**
	 * These two request codes go to the Tencent SDK with qqListener so its success, cancel or
	 * error callback runs; every other code goes to the base class.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ登录授权返回结果
		if (requestCode == 11101 || requestCode == 10102) {
			Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Balances the register in onToolBarReady so the bus holds no reference to a destroyed
	 * activity.
	 */
	@Override protected void onDestroy() {
		MainThreadBus.getInstance().unregister(this);
		super.onDestroy();
	}

	@Override public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
