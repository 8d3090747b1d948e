/*
 * Lets the user enter a phone number and an SMS verification code, then either binds the number to
 * a third-party login or updates the logged-in user's bound number. Which path runs is set once in
 * onToolBarReady: it depends on whether the launching intent carries a "trdLoginInfo" extra, which
 * also sets the title and button text. The country picked in SelectCountryDialog is reported back
 * through onSelectNationalClick. That value is kept in nationalCode and sent with every server
 * request. A successful update saves the new token and phone and finishes with RESULT_OK. A
 * successful bind saves the returned user data, starts an avatar upload service, and opens
 * MainActivity in a fresh task.
 */
package com.obvibex.justibian.ui.login;

import android.content.Intent;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.TrdLoginBean;
import com.obvibex.justibian.bean.UserInfBean;
import com.obvibex.justibian.protocoal.LoginService;
import com.obvibex.justibian.protocoal.UserService;
import com.obvibex.justibian.service.UploadQQHeaderPicService;
import com.obvibex.justibian.service.UploadWxHeaderPicService;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.login.view.SelectCountryAdapter;
import com.obvibex.justibian.ui.login.view.SelectCountryDialog;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.view.VisionEditTextView;
import com.obvibex.justibian.view.VisionMsgCodeButton;
import com.obvibex.justibian.view.VisionTextView;

import io.reactivex.internal.operators.observable.ObservableEmpty;

/**
 * 手机绑定（修改）
 */
public class BindPhoneActivity extends BaseDefaultToolBarActivity implements SelectCountryAdapter.OnSelectNationalListener {

    @BindView(R.id.edt_user_phone)
    VisionEditTextView mEdtUserPhone;
    @BindView(R.id.img_clear_phone)
    AppCompatImageView mImgClearPhone;
    @BindView(R.id.edt_verify_code)
    VisionEditTextView mEdtVerifyCode;
    @BindView(R.id.bt_get_verify_code)
    VisionMsgCodeButton mBtGetVerifyCode;
    @BindView(R.id.text_prefix_code)
    VisionTextView mTextPrefixCode;
    @BindView(R.id.btn_submit)
    AppCompatButton mSubmitBtn;

    /**
     * Country abbreviation for the number being entered. It starts as "CN", is replaced on each
     * selection, is sent with the code, update and bind requests, and is saved as "nationalAbbr"
     * after a bind.
     */
    private String nationalCode = "CN";
    /**
     * Non-null only when the launching intent carried a "trdLoginInfo" extra. In submitOperate, a
     * null value selects the update path and a non-null value selects the bind path.
     */
    private TrdLoginBean.DataBean trdLoginInfo;
    private LoginService loginService;
    /**
     * Created on the first tap of the prefix label and reused for later taps.
     */
    private SelectCountryDialog countryDialog;

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        loginService = RxApiService.build().create(LoginService.class);
        // Called directly so the prefix label is filled before any tap. The dialog is still null
        // here, so nothing is dismissed.
        onSelectNationalClick(nationalCode);//默认中国

        Intent intent = getIntent();
        // With the extra, the screen binds a phone to a third-party login. Without it, the screen
        // edits the current user's bound phone.
        if (null != intent && intent.hasExtra("trdLoginInfo")) {
            if (intent.hasExtra("trdLoginInfo")) {//第三方登录-绑定手机号
                setTitleRes(R.string.str_bind_phone);
                trdLoginInfo = intent.getParcelableExtra("trdLoginInfo");
                mSubmitBtn.setText(getString(R.string.str_submit));
            }
        } else {//修改手机号
            setTitleRes(R.string.str_edit_bind_phone);
            mSubmitBtn.setText(getString(R.string.str_save));
        }

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @OnClick(R.id.text_prefix_code)
    void showSelectCountryDialog() {
        // Lazily built with this activity as both context and selection listener, so a pick comes
        // back to onSelectNationalClick.
        if (null == countryDialog) {
            countryDialog = new SelectCountryDialog(this, this);
        }
        countryDialog.show();
    }

    @Override
    public void onSelectNationalClick(String nationalAbbr) {
        if (null != countryDialog) {
            countryDialog.dismiss();
        }
        // Resource names are built from the abbreviation, so "CN" looks up "CN_national_name" and
        // "CN_prefix_code". getIdentifier returns 0 when no such string exists, and getString
        // would then throw, so every abbreviation the dialog can report needs both resources.
        int nameResId = appContext.getResources().getIdentifier(nationalAbbr + "_national_name", "string", appContext.getPackageName());
        int prefixResId = appContext.getResources().getIdentifier(nationalAbbr + "_prefix_code", "string", appContext.getPackageName());
        String nationalName = appContext.getResources().getString(nameResId);
        String prefixCode = appContext.getResources().getString(prefixResId);
        // The label reads as the country name, a space, "+", and the prefix code. nationalCode is
        // updated only after both lookups succeed.
        mTextPrefixCode.setText(nationalName + " +" + prefixCode);
        this.nationalCode = nationalAbbr;
    }

    @OnClick(R.id.img_clear_phone)
    void clearInputPhoneNum() {
        mEdtUserPhone.setText("");
    }

    @OnTextChanged(R.id.edt_user_phone)
    void phoneNumChanged(CharSequence s, int start, int before, int count) {
        // The clear icon is visible only while the phone field holds text.
        mImgClearPhone.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.bt_get_verify_code)
    void getMsgCode() {
        // The empty check runs on the raw text before trimming, and stops the request before any
        // network call.
        if (TextUtils.isEmpty(mEdtUserPhone.getText())) {
            showToastRes(R.string.str_empty_phone);
            return;
        }

        String telPhone = mEdtUserPhone.getText().toString().trim();
        loginService.getMsgVerifyCode(telPhone, nationalCode)
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object result) {
                        handleSendCodeSuccess((ObservableEmpty) result);
                    }

                    public void handleSendCodeSuccess(ObservableEmpty emptyResult) {
                        BindPhoneActivity.this.showToast("发送成功！");
                        // The countdown starts only after the server confirms the send, so a
                        // failed request leaves the button as it was.
                        BindPhoneActivity.this.mBtGetVerifyCode.startCountdown();
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        BindPhoneActivity.this.showToast(errMsg);
                    }
                });
    }

    @OnClick(R.id.btn_submit)
    void submitOperate() {
        // Both fields must be non-empty before either path shows its loading dialog.
        if (TextUtils.isEmpty(mEdtUserPhone.getText())) {
            showToast("请先输入手机号");
            return;
        }
        if (TextUtils.isEmpty(mEdtVerifyCode.getText())) {
            showToast("验证码不能为空！");
            return;
        }

        final String phone = mEdtUserPhone.getText().toString().trim();
        final String verifyCode = mEdtVerifyCode.getText().toString().trim();
        if (null == trdLoginInfo) {//修改手机号
            showLoading(this, "保存中...");
            // The update request takes the stored user id, and its data is expected to be a new
            // token string.
            RxApiService.build().create(UserService.class).updateBindPhone(PreferenceStore.getUserId(), phone, verifyCode, nationalCode)
                    .map(RxApiService.createTransDataFunc())
                    .compose(RxApiService.scheduleIOMain())
                    .subscribe(new BaseObserver(tag) {
                        @Override
                        public void onSuccess(Object result) {
                            handleUpdateSuccess((String) result);
                        }

                        public void handleUpdateSuccess(final String newToken) {
                            // The 300 ms delay runs before the loading dialog is hidden and the
                            // data is saved. The same delay is used on the bind path.
                            RxApiService.delay(300, new RxApiService.DelayCallback() {
                                @Override
                                public void onDelayed() {
                                    BindPhoneActivity.this.hiddenLoading();
                                    BindPhoneActivity.this.showToast("修改成功！");
                                    //保存数据
                                    PreferenceStore.putString("token", newToken);
                                    // The token and the trimmed phone are stored together so later
                                    // requests use the values the server just accepted.
                                    PreferenceStore.putString("phone", phone);
                                    //销毁页面
                                    BindPhoneActivity.this.setResult(RESULT_OK);
                                    // RESULT_OK is set before finish so it reaches the activity
                                    // that started this one for a result.
                                    BindPhoneActivity.this.finish();
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            // The loading dialog is hidden on failure too, otherwise it would stay
                            // over the form.
                            BindPhoneActivity.this.hiddenLoading();
                            BindPhoneActivity.this.showToast(errMsg);
                        }
                    });
        } else {//手机绑定
            showLoading(this, "手机绑定中...");
            // Binding sends the login type and openId from the third-party data together with the
            // phone, code and country.
            loginService.trdLoginBindPhone(phone, verifyCode, trdLoginInfo.loginYype, trdLoginInfo.openId, nationalCode)
                    .map(RxApiService.createTransDataFunc())
                    .compose(RxApiService.scheduleIOMain())
                    .subscribe(new BaseObserver(tag) {
                        @Override
                        public void onSuccess(Object result) {
                            handleLoginResult((UserInfBean) result);
                        }

                        public void handleLoginResult(final UserInfBean userInfBean) {
                            RxApiService.delay(300, new RxApiService.DelayCallback() {
                                @Override
                                public void onDelayed() {
                                    BindPhoneActivity.this.hiddenLoading();
                                    // The user data is saved before the upload service and
                                    // MainActivity start, so both can read the new user id and
                                    // token.
                                    BindPhoneActivity.this.handleLoginSuccess(userInfBean);
                                    BindPhoneActivity.this.initContentView();

                                    Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
                                    // CLEAR_TASK together with NEW_TASK removes this screen and
                                    // the rest of the login stack, so Back from MainActivity does
                                    // not return here.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    BindPhoneActivity.this.startActivityNow(intent);
                                }
                            });
                        }

                        @Override
                        public void onFail(int errCode, String errMsg) {
                            Logger.d(TAG, String.format("errCode = %s , errMsg = %s", errCode, errMsg));
                            BindPhoneActivity.this.showToast(errMsg);
                            BindPhoneActivity.this.hiddenLoading();
                        }
                    });
        }
    }

    private void initContentView() {
        // Only "QQ" and "WX" (any letter case) start an avatar upload service. Any other login
        // type starts nothing. This is reached only on the bind path, where trdLoginInfo is
        // non-null.
        if ("QQ".equalsIgnoreCase(trdLoginInfo.loginYype)) {
            Intent uploadIntent = new Intent(this, UploadQQHeaderPicService.class);
            uploadIntent.putExtra("trdLoginInfo", trdLoginInfo);
            startService(uploadIntent);
        } else if ("WX".equalsIgnoreCase(trdLoginInfo.loginYype)) {
            Intent uploadIntent = new Intent(this, UploadWxHeaderPicService.class);
            uploadIntent.putExtra("trdLoginInfo", trdLoginInfo);
            startService(uploadIntent);
        }
    }

    private void handleLoginSuccess(UserInfBean userInfBean) {
        //保存数据
        PreferenceStore.putString("phone", userInfBean.memberMobile);
        PreferenceStore.putInt("userId", userInfBean.memberId);
        PreferenceStore.putInt("userType", userInfBean.memberType);
        PreferenceStore.putString("token", userInfBean.token);
        // Saves the country of the number just bound, since the stored phone is meaningless
        // without its prefix.
        PreferenceStore.putString("nationalAbbr", nationalCode);//保存登录时的电话所属国家
    }


}
