/*
 * Runs the control screen for a connected device and renders the status that the presenter
 * reports. onToolBarReady starts the upload service, creates the presenter, firmware-update
 * launcher and status querier, then reads the intent to either connect the passed BleDevice or
 * restore the last saved status. The presenter reports back through the MoxaDevView callbacks,
 * which redraw labels, battery icon, GIF and the remaining-time view. Taps open popups whose
 * listeners send commands back through the presenter. Each control first checks the BleDfuManager
 * singleton's connection state, and a lost link resets the screen through handleBleDisconnected.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.base.MainThreadBus;
import com.obvibex.justibian.service.UploadMoxaDataService;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.listener.MoxaDevView;
import com.obvibex.justibian.ui.moxa_dev.ble.BleUpdateLauncher;
import com.obvibex.justibian.ui.moxa_dev.ble.BleStatusQuerier;
import com.obvibex.justibian.ui.moxa_dev.ble.MoxaDevPresenter;
import com.obvibex.justibian.ui.moxa_dev.bean.BleConnSucResultBean;
import com.obvibex.justibian.ui.moxa_dev.bean.MoxaDevLastStatus;
import com.obvibex.justibian.ui.moxa_dev.protocol.BleDfuManager;
import com.obvibex.justibian.ui.moxa_dev.view.BleUpdateWarningPop;
import com.obvibex.justibian.ui.moxa_dev.view.MoxaShakeFrequencyDevPop;
import com.obvibex.justibian.ui.moxa_dev.view.MoxaThermothrapyDevPop;
import com.obvibex.justibian.ui.moxa_dev.view.TempWarningPop;
import com.obvibex.justibian.ui.moxa_dev.view.VisionRemainderTimeView;
import com.obvibex.justibian.view.VisionTextView;

import java.util.concurrent.atomic.AtomicBoolean;

import pl.droidsonroids.gif.GifImageView;

// 连接之后的主操作界面
public class ControlMoxaDevActivity extends BaseDefaultToolBarActivity implements MoxaDevView {
    @BindView(R.id.iv_change_dev)
    AppCompatImageView mChangeBleDev;
    @BindView(R.id.img_anim_moxa_dev)
    GifImageView mViewMoxaDevGifView;
    @BindView(R.id.img_moxa_dev)
    AppCompatImageView mMoxaDevImg;
    @BindView(R.id.img_bg_of_moxa_dev_conn_status)
    AppCompatImageView mViewMoxaDevBgConnStatus;

    /**
     * Intent extra key. Its presence alone makes initToolBar release the connection manager and
     * finish this screen; the value is never read.
     */
    public static final String UPDATE_BLE_FAIL_BACK = "updateBleFail";
    /**
     * Result extra key read in onActivityResult. A missing value defaults to -1, and any negative
     * value is ignored.
     */
    public static final String ADD_REMAINDER_TIME_VALUE = "addRemainderTimeValue";

    @BindView(R.id.tv_moxa_dev_ble_name)
    VisionTextView mTvBleName;
    @BindView(R.id.tv_shake)
    VisionTextView mTvShake;
    @BindView(R.id.tv_shake_frequence)
    VisionTextView mTvShakeFrequence;
    @BindView(R.id.tv_thermotherapy)
    VisionTextView mTvThermotherapy;
    @BindView(R.id.tv_stone_needle_temperature)
    VisionTextView mTvStoneNeedleTemperature;

    @BindView(R.id.tv_temperature_of_stone_needle)
    VisionTextView mTvTemperatureOfStoneNeedle;
    @BindView(R.id.tv_moxa_burning_of_moxa_dev)
    VisionTextView mTvMoxaBurningOfMoxaDev;
    @BindView(R.id.tv_shake_frequence_of_moxa_dev)
    VisionTextView mTvShakeFrequenceOfMoxaDev;

    @BindView(R.id.view_moxa_power_info)
    AppCompatImageView mViewMoxaPowerInfo;// 电池图标
    @BindView(R.id.container_moxa_view)
    ConstraintLayout mContainerMoxaView;

    /**
     * Created in onToolBarReady and dereferenced without null checks by the click handlers and
     * callbacks, so it has to exist before any of them run.
     */
    private MoxaDevPresenter mPresenter;
    /**
     * Set true in onPause and false in onResume; isPause returns it to the presenter.
     */
    private boolean mIsPaused;
    private AtomicBoolean mTempWarningPending = new AtomicBoolean(true);// true表示尚未显示过温度提示
    private TempWarningPop mTempWarningPop;
    private MoxaThermothrapyDevPop mThermothrapyPop;
    private MoxaShakeFrequencyDevPop mShakeFrequencyPop;
    // 更新设备
    private BleUpdateLauncher mFirmwareUpdater;
    private BleUpdateWarningPop mUpdateBlePop;
    /**
     * Passed to restoreLastStatus when resuming without reconnecting, and used in onBleConnSuccess
     * to query the device's running status.
     */
    private BleStatusQuerier mBleStatusTracker;

    /**
     * Delegates to the presenter's broadcastRecord. It is called before switching devices and
     * again in onDestroy.
     */
    public void startUploadBleData2Server() {
        mPresenter.broadcastRecord();
    }

    @BindView(R.id.tv_view_my_moxa_dev_recorder)
    VisionTextView mViewMoxaRecordTv;

    // 更新使用时长
    @BindView(R.id.remainder_time_view)
    VisionRemainderTimeView mRemainderTimeView;
    private long mLastActionTime = 0;
    /**
     * Holds only the hide animation currently running; non-null means a hide is in progress. Both
     * branches of onAnimRemainderTimeContainer and the hide end listener compare against it.
     */
    private AnimatorSet mHideRemainderAnim;

    /**
     * When a device is connected, the steps run in order: release the manager, power the device
     * off through the presenter, upload records. The connection page opens whether or not a device
     * was connected.
     */
    @OnClick(R.id.iv_change_dev)
    void changeBleDev() {
        // 已连接时先断开并停止设备，再跳转到连接页面
        if (BleDfuManager.getInstance().isAnyDeviceConnected()) {
            BleDfuManager.getInstance().release();
            mPresenter.powerOff();
            // 变更之前上传数据
            startUploadBleData2Server();
        }

        Intent i = new Intent(ControlMoxaDevActivity.this, ConnMoxaDevActivity.class);
        // The flag is stored as the String "true", not as a boolean, so the receiving page has to
        // read it as a String extra.
        i.putExtra(ConnMoxaDevActivity.IS_CHANGE_BLE_DEVICE, "true");
        startActivityNow(i);
    }

    @BindView(R.id.tv_break_down_tips)
    VisionTextView mMoxaDevBreakDownTips;

    @Override
    public void setMoxaDevBreakDownTipsTxtViewVisible(int visible) {
        mMoxaDevBreakDownTips.setVisibility(visible);
    }

    @Override
    public void onBackPressed() {
        back2Home();
    }

    @OnClick(2131296527)
    void back2Home() {
        // Connected: the presenter saves the current status and MainActivity is started with false
        // as the second argument. Otherwise the saved status is cleared by storing null, the
        // manager is released and this screen finishes.
        if (BleDfuManager.getInstance().isAnyDeviceConnected()) {
            mPresenter.saveLastStatus();
            startActivityClassMaybeFinish(MainActivity.class, false);
        }else {
            PreferenceStore.saveMoxaDevLastStatus((MoxaDevLastStatus) null);
            BleDfuManager.getInstance().release();
            finish();
        }
    }

    /**
     * Sends the BLE name shown on screen under the key "JAB". The track data itself is posted on
     * the bus under "track_data" one second after the page is started.
     */
    @OnClick(R.id.user_used_track_data)
    void toUsedTrackPage() {
        Intent i = new Intent(this, UserUsedTrackDataActivity.class);
        i.putExtra("JAB", mTvBleName.getText().toString());
        startActivityMaybeFinish(i,false);
        // 延迟 1 秒后发送使用轨迹数据
        RxApiService.delay(1000, new RxApiService.DelayCallback() {
            @Override
            public void onDelayed() {
                MainThreadBus.getInstance().post("track_data", mPresenter.getUsedTrackData());
            }
        });
    }

    /**
     * The order matters: initToolBar uses mPresenter and mBleStatusTracker, so both are created
     * before it runs. initContentView only starts the service.
     */
    @Override
    protected void onToolBarReady() {
        setToolBarVisible(false);
        initContentView();
        mPresenter = new MoxaDevPresenter(this);
        mFirmwareUpdater = new BleUpdateLauncher(this);
        mBleStatusTracker = new BleStatusQuerier();
        initToolBar();
    }

    private void initContentView() {
        // 启动上传数据的服务
        Intent intent = new Intent(ControlMoxaDevActivity.this, UploadMoxaDataService.class);
        // On API 26 and above the service starts as a foreground service through the application
        // context, with extra "update" set to 1. Older versions use a plain startService without
        // that extra.
        if (Build.VERSION.SDK_INT >= 26) {
            intent.putExtra("update", 1);
            AppContext.getAppContext().startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * setIntent replaces the stored intent, so initToolBar reads the new extras; without it
     * getIntent would still return the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initToolBar();
    }

    /**
     * Three outcomes: a null intent does nothing, the update-failure extra ends the screen, and a
     * non-null "bleDevice" extra binds the device and wires the add-time button. Any other intent
     * leaves the screen unchanged.
     */
    private void initToolBar() {
        if (getIntent() == null) {
            return;
        }
        // 升级失败时结束当前页面
        if (getIntent().hasExtra(UPDATE_BLE_FAIL_BACK)) {
            BleDfuManager.getInstance().release();
            finish();
            return;
        }
        if (getIntent().hasExtra("bleDevice") && getIntent().getParcelableExtra("bleDevice") != null) {
            final BleDevice bleDevice = getIntent().getParcelableExtra("bleDevice");
            mPresenter.setBleDevice(bleDevice);
            // Only the presence of "isConnLastBleDev" is checked. With it the device is connected
            // again; without it the saved status is restored with the tracker.
            if (getIntent().hasExtra("isConnLastBleDev")) {
                mPresenter.connectDevice(bleDevice);
            } else {
                // 恢复上次保存的设备状态
                MoxaDevLastStatus lastStatus = PreferenceStore.getMoxaDevLastStatus();
                mPresenter.restoreLastStatus(lastStatus, mBleStatusTracker);
            }

            // The listener captures bleDevice from this intent. Request code 1 is the one
            // onActivityResult matches for the recharge result.
            mRemainderTimeView.getAddRemainderTimeView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到充值时长的页面，携带设备及剩余时长
                    Intent i = new Intent(ControlMoxaDevActivity.this, ActiveMoxaDeviceActivity.class);

                    i.putExtra(ActiveMoxaDeviceActivity.BLE_DEV, bleDevice);
                    i.putExtra(ActiveMoxaDeviceActivity.REMAIN_TIME, mPresenter.getRemainderTime());
                    startActivityForResult(i, 1);
                }
            });

            // The add-time button is shown only when PreferenceStore reports master; otherwise it
            // is GONE.
            mRemainderTimeView.getAddRemainderTimeView().setVisibility(PreferenceStore.isMaster() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_moxa_dev_activity;
    }

    /**
     * Branches traced: connected and therapy allowed opens the flow; therapy not allowed shows the
     * disabled toast whether connected or not. Only the case of being disconnected with therapy
     * allowed reaches handleBleDisconnected.
     */
    @OnClick(R.id.view_thermotherapy)
    void controlThermothrapyPop() {
        if (BleDfuManager.getInstance().isAnyDeviceConnected() && mPresenter.canUseTherapy()) {
            // The first allowed tap shows only the warning, with a null listener, and does not
            // open the therapy popup. Because the flag is only ever set false, every later tap
            // opens the popup directly.
            if (mTempWarningPending.get()) {// 首次先显示温度提示
                mTempWarningPending.set(false);
                showTempWarningPop(AppConfig.minTemperature, null);
            } else {
                showThermothrapyPop();
            }
        } else if (!mPresenter.canUseTherapy()) {
            showToast(getString(R.string.str_temperature_disable));
        } else {
            handleBleDisconnected();
        }
    }

    /**
     * The popup is created once and reused. If it is already showing, the call returns early and
     * the previous listener stays in place.
     */
    @Override
    public void showTempWarningPop(final int defaultTemperVal, final TempWarningPop.ConfirmListener listener) {
        if (mTempWarningPop != null && mTempWarningPop.isShowing()) {
            return;
        }
        if (mTempWarningPop == null) {
            mTempWarningPop = new TempWarningPop(this);
        }
        mTempWarningPop.showCenter();
        mTempWarningPop.setListener(listener);
    }

    /**
     * Same gating as the therapy control. A disallowed device shows the shake-disabled toast, and
     * only a disconnected but allowed device triggers handleBleDisconnected.
     */
    @OnClick(R.id.view_shake_frequency)
    void controlMoxaDevShakeFrequencyPop() {
        if (BleDfuManager.getInstance().isAnyDeviceConnected() && mPresenter.canUseDevice()) {
            showShakeFrequencyPop();
        } else if (!mPresenter.canUseDevice()) {
            showToast(getString(R.string.str_shake_strength_disable));
        } else {
            handleBleDisconnected();
        }
    }

    @Override
    public void dismissMoxaDevShakeFrequencyPop() {
        mShakeFrequencyPop.dismiss();
    }

    /**
     * Model 0, 1 and 2 map to weak, middle and strong; any other model, or isShake false, shows
     * the placeholder line. Example: (true, 1) shows middle, and (false, 2) shows the placeholder.
     */
    @Override
    public void updateMoxaDevShakeModel(boolean isShake, int model) {
        mTvShake.setSelected(isShake);
        int modelStringId;
        if (isShake) {
            switch (model) {
                case 0:
                    modelStringId = R.string.str_shake_frequency_model_weak;
                    break;
                case 1:
                    modelStringId = R.string.str_shake_frequency_model_middle;
                    break;
                case 2:
                    modelStringId = R.string.str_shake_frequency_model_strong;
                    break;
                default:
                    modelStringId = R.string.str_empty_line_holder;
                    break;
            }
        } else {
            modelStringId = R.string.str_empty_line_holder;
        }
        mTvShakeFrequenceOfMoxaDev.setText(getString(modelStringId));
    }

    /**
     * The change-device icon is selected while powered. Power off resets the widgets and returns
     * early, so powerInfo is ignored and the battery shows blackout.
     */
    @Override
    public void updateMoxaDevRunningStatus(boolean isPowerOff, boolean isMoxaBurning, int powerInfo) {
        {
            mChangeBleDev.setSelected(! isPowerOff);

            if (isPowerOff){
                setToolBarClickListener();
                return;
            }
            mTvMoxaBurningOfMoxaDev.setText(isMoxaBurning ? "有" : "无");
        }

        int resId;
        // powerInfo 1 shows low battery, 2 shows blackout, and any other value, 0 included, shows
        // the in-use icon.
        switch (powerInfo) {
            case 1:
                resId = R.mipmap.icon_low_battery;
                break;
            case 2:
                resId = R.mipmap.icon_power_blackout;
                break;
            default:
                resId = R.mipmap.icon_power_useing;
                break;
        }
        mViewMoxaPowerInfo.setImageResource(resId);
    }

    /**
     * Resets the status widgets to the powered-off look: blackout battery, placeholders,
     * unselected shake and heat, static image instead of GIF, hidden fault tip, and an animated
     * hide of the remaining-time view.
     */
    private void setToolBarClickListener() {
        final String defaultLineHolder = getString(R.string.str_empty_line_holder);
        mViewMoxaPowerInfo.setImageResource(R.mipmap.icon_power_blackout);
        mTvShake.setSelected(false);
        mTvShakeFrequenceOfMoxaDev.setText(defaultLineHolder);
        mTvThermotherapy.setSelected(false);
        mTvTemperatureOfStoneNeedle.setText(defaultLineHolder);
        mTvMoxaBurningOfMoxaDev.setText(defaultLineHolder);
        mViewMoxaDevGifView.setVisibility(View.GONE);
        mViewMoxaDevGifView.clearAnimation();
        mMoxaDevImg.setVisibility(View.VISIBLE);
        mMoxaDevImg.setSelected(false);
        mViewMoxaDevBgConnStatus.setSelected(false);
        mMoxaDevBreakDownTips.setVisibility(View.GONE);
        onAnimRemainderTimeContainer(false);
    }

    @Override
    public void onAnimRemainderTimeContainer(final boolean isShow) {
        // Each branch runs only when visibility differs from the request or a hide is still
        // running, so repeated calls do nothing. Visibility turns GONE only when the 1500 ms hide
        // ends, so a show request made during a hide cancels that hide and shows the view again.
        if (isShow && (mRemainderTimeView.getVisibility() != View.VISIBLE || mHideRemainderAnim != null)) {
            // The field is cleared before cancel. AnimatorSet.cancel also fires onAnimationEnd,
            // and the cleared field makes that end listener return early, so the cancelled hide
            // cannot set the view GONE after this show begins.
            if (mHideRemainderAnim != null) {
                AnimatorSet hideAnim = mHideRemainderAnim;
                mHideRemainderAnim = null;
                hideAnim.cancel();
            }
            // Scale on both axes and alpha grow from 0 to 1 together over 1500 ms.
            ObjectAnimator scaleXState = ObjectAnimator.ofFloat(mRemainderTimeView, "scaleX", new float[]{0.0f, 1.0f});
            ObjectAnimator scaleYState = ObjectAnimator.ofFloat(mRemainderTimeView, "scaleY", new float[]{0.0f, 1.0f});
            ObjectAnimator alphaState = ObjectAnimator.ofFloat(mRemainderTimeView, "alpha", new float[]{0.0f, 1.0f});
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(scaleXState).with(scaleYState).with(alphaState);
            animatorSet.setDuration(1500);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility is set at start, so a view that was GONE is drawn while it grows
                    // from zero.
                    mRemainderTimeView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        } else if (!isShow && mRemainderTimeView.getVisibility() == View.VISIBLE) {
            ObjectAnimator scaleXState = ObjectAnimator.ofFloat(mRemainderTimeView, "scaleX", new float[]{1.0f, 0.0f});
            ObjectAnimator scaleYState = ObjectAnimator.ofFloat(mRemainderTimeView, "scaleY", new float[]{1.0f, 0.0f});
            ObjectAnimator alphaState = ObjectAnimator.ofFloat(mRemainderTimeView, "alpha", new float[]{1.0f, 0.0f});
            AnimatorSet animatorSet = new AnimatorSet();
            mHideRemainderAnim = animatorSet;
            animatorSet.play(scaleXState).with(scaleYState).with(alphaState);
            animatorSet.setDuration(1500);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Ignores an animator that is no longer the stored hide, such as one that was
                    // cancelled by a show or replaced by a later hide.
                    if (animation != mHideRemainderAnim) {
                        return;
                    }
                    mHideRemainderAnim = null;
                    mRemainderTimeView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.start();
        }
    }

    @Override
    public void setMoxaRecordVisible(boolean isVisible) {
        mViewMoxaRecordTv.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * The popup is created once. Each opening refreshes its power state and temperature from the
     * presenter and rebinds the listener, and a confirmed temperature dismisses the popup before
     * the presenter adjusts it.
     */
    private void showThermothrapyPop() {
        if (mThermothrapyPop != null && mThermothrapyPop.isShowing()) {
            return;
        }
        if (mThermothrapyPop == null) {
            mThermothrapyPop = new MoxaThermothrapyDevPop(this);
        }
        mThermothrapyPop.showCenter();
        mThermothrapyPop.updatePowerState(mPresenter.isThermothrapyOpen());
        mThermothrapyPop.setTemperature(mPresenter.getTemperature());
        mThermothrapyPop.setListener(new MoxaThermothrapyDevPop.OnThermothrapyListener() {
            @Override
            public void onPowerToggle(boolean isPowerOn) {
                mPresenter.toggleThermothrapy(isPowerOn);
            }

            @Override
            public void onTemperatureConfirmed(int confirmTemperature) {
                mThermothrapyPop.dismiss();
                mPresenter.adjustTemperature(confirmTemperature);
            }
        });
    }

    /**
     * The name is lowercased and matched against "^(ju).*". Example: "JU-02" becomes "ju-02" and
     * matches, so the view stays; "AB-1" hides it. This method can hide the view but never shows
     * it.
     */
    @Override
    public void updateCurrBleName(String bleName) {
        mTvBleName.setText(bleName);

        // 非 ju 系列的设备隐藏剩余时长视图
        boolean isJuSeries = mTvBleName.getText().toString().toLowerCase().matches("^(ju).*");
        if (!isJuSeries) {
            mRemainderTimeView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBleConnFail() {
        finish();
    }

    /**
     * The popup opens first, then gets a listener. On confirm, a non-empty zip file path wins over
     * the version URL. Example: an empty path with URL u starts the update from u.
     */
    @Override
    public void onFoundNewVersion(final BleConnSucResultBean connSucResultBean) {
        // 弹窗提示用户更新设备
        showUpdateBlePop();
        mUpdateBlePop.setListener(new TempWarningPop.ConfirmListener() {
            @Override
            public void onConfirm() {
                String downloadUrl = !TextUtils.isEmpty(connSucResultBean.newBleHardWareZipFilePath) ? connSucResultBean.newBleHardWareZipFilePath : connSucResultBean.newBleVersionUrl;
                mFirmwareUpdater.startUpdate(connSucResultBean.targetConnBle, downloadUrl);
            }
        });
    }

    /**
     * Starts the running-status query for the connected device, then posts true on the bus under
     * "ble_status".
     */
    @Override
    public void onBleConnSuccess(BleDevice targetConnBle) {
        mBleStatusTracker.queryRunningStatus(targetConnBle);

        // 通知其它页面蓝牙已连接
        MainThreadBus.getInstance().post("ble_status", true);
    }

    @Override
    public void dissmissThermothrapyPop() {
        mThermothrapyPop.dismiss();
    }

    // 更新温度
    @Override
    public void updateMoxaDevTemperature(boolean isHeating, int temperature) {
        mTvThermotherapy.setSelected(isHeating);

        String defaultHolder = getString(R.string.str_empty_line_holder);
        // While heating, a reading of zero or below shows AppConfig.minTemperature and anything
        // above AppConfig.maxTemperature is capped at it. When not heating, the placeholder is shown
        // whatever the value.
        String res = isHeating ? (temperature <= 0 ? AppConfig.minTemperature : (temperature > AppConfig.maxTemperature ? AppConfig.maxTemperature : temperature)) + "℃" : defaultHolder;
        mTvTemperatureOfStoneNeedle.setText(res);
    }

    /**
     * The static image is hidden only when something is running and the device is powered, while
     * the GIF shows whenever anything runs. GIF priority is shake, then heat, then burning.
     * Example: (false, true, true, false) shows the shake GIF.
     */
    @Override
    public void updateWorkingModel(boolean isPowerOff, boolean isShaking, boolean isHeating, boolean isMoxaBurning) {
        boolean isWorking = isMoxaBurning || isShaking || isHeating;
        mMoxaDevImg.setVisibility(isWorking && !isPowerOff ? View.GONE : View.VISIBLE);
        mViewMoxaDevGifView.setVisibility(isWorking ? View.VISIBLE : View.GONE);
        if (isShaking) {
            mViewMoxaDevGifView.setImageResource(R.drawable.gif_shake);
        } else if (isHeating) {
            mViewMoxaDevGifView.setImageResource(R.drawable.gif_temperature);
        } else if (isMoxaBurning) {
            mViewMoxaDevGifView.setImageResource(R.drawable.gif_moxa_burnning);
        }
    }

    /**
     * The popup is created once. Each opening refreshes the power state and the selected frequency
     * from the presenter before rebinding the listener.
     */
    private void showShakeFrequencyPop() {
        if (mShakeFrequencyPop != null && mShakeFrequencyPop.isShowing()) {
            return;
        }
        if (mShakeFrequencyPop == null) {
            mShakeFrequencyPop = new MoxaShakeFrequencyDevPop(this);
        }
        mShakeFrequencyPop.showCenter();
        mShakeFrequencyPop.updatePowerState(mPresenter.isShakeOpen());
        mShakeFrequencyPop.updateModelSelection(mPresenter.getShakeFrequency());
        mShakeFrequencyPop.setListener(new MoxaShakeFrequencyDevPop.OnShakeFrequencyListener() {
            @Override
            public void onModelSelected(int shakeFrequency) {
                mPresenter.sendShakeFrequency(shakeFrequency);
            }

            @Override
            public void onPowerClick() {
                // The power button calls stopShake whatever the popup's state, so it only turns
                // shaking off.
                mPresenter.stopShake();
            }
        });
    }

    /**
     * The description depends on whether the presenter reports a full battery. The confirm
     * listener is attached by the caller after this method returns.
     */
    public void showUpdateBlePop() {
        if (mUpdateBlePop != null && mUpdateBlePop.isShowing()) {
            return;
        }
        if (mUpdateBlePop == null) {
            mUpdateBlePop = new BleUpdateWarningPop(this);
        }

        boolean canUpdate = mPresenter.isBatteryFull();
        mUpdateBlePop.setDescription(canUpdate);

        mUpdateBlePop.showCenter();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsPaused = true;
    }

    /**
     * Returns early with no connected device. Otherwise a Ju device animates the remaining-time
     * view in before the presenter refreshes the whole view.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsPaused = false;
        Logger.d(tag, "页面onResume");
        if (!BleDfuManager.getInstance().isAnyDeviceConnected()) {
            return;
        }
        if (mPresenter.isJuDevice()) {
            onAnimRemainderTimeContainer(true);
        }
        mPresenter.refreshView();
    }

    /**
     * Records are uploaded each time this screen is destroyed, including after a device switch has
     * already uploaded them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        startUploadBleData2Server();
    }

    /**
     * The value is in seconds and is passed to the view unchanged.
     */
    @Override
    public void onReceiveDeviceRemainderUseTime(BleDevice bleDevice, int remainderTimeForSeconds) {
        Logger.d(tag,"更新使用时长：" + remainderTimeForSeconds);
        mRemainderTimeView.setRemainderTime(remainderTimeForSeconds);
    }

    @Override
    public void showLoading(String text) {
        showLoading(ControlMoxaDevActivity.this, text);
    }

    @Override
    public void hiddenLoading() {
        super.hiddenLoading();
    }

    @Override
    public void showToast(String text) {
        super.showToast(text);
    }

    @Override
    public boolean isPause() {
        return mIsPaused;
    }

    /**
     * Order: broadcast false, toast, then reset the widgets through the power-off path before the
     * presenter's powerOff. For Ju devices, master always shows the remaining time; others show it
     * only at zero. Example: a non-master with 120 seconds left hides it.
     */
    private void handleBleDisconnected() {
        MainThreadBus.getInstance().post("ble_status", false);
        showToastRes(R.string.str_ble_disconnected);
        // Passing isPowerOff true sends updateMoxaDevRunningStatus through the widget reset and
        // returns before powerInfo is read.
        updateMoxaDevRunningStatus(true, false, 0);
        {
            updateMoxaDevShakeModel(false, 0);
            updateWorkingModel(true, false, false, false);
            // With isHeating false the temperature label becomes the placeholder; minTemperature
            // here does not reach the screen.
            updateMoxaDevTemperature(false, AppConfig.minTemperature);
        }
        mPresenter.powerOff();

        // 页面变更
        if (mPresenter.isJuDevice()) {
            if (PreferenceStore.isMaster()) {
                onAnimRemainderTimeContainer(true);
            } else {
                onAnimRemainderTimeContainer(mPresenter.getRemainderTime() == 0);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the recharge page (request code 1) are handled. OK with a missing
        // intent, missing extra or negative value does nothing.
        if (requestCode == 1) {// 充值剩余时长页面返回
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                if (data.hasExtra(ADD_REMAINDER_TIME_VALUE)) {
                    int remainderTimeValue = data.getIntExtra(ADD_REMAINDER_TIME_VALUE, -1);
                    if (remainderTimeValue < 0) {
                        return;
                    }
                    // The view is updated and loading is shown before the write is sent. Each
                    // write callback hides loading and shows a success or failure toast.
                    mRemainderTimeView.setRemainderTime(remainderTimeValue);
                    // 发送新的剩余时长给设备
                    showLoading("设备正在充值中");
                    mPresenter.sendRemainderTime(mTvBleName.getText().toString(), remainderTimeValue, new BleWriteCallback() {
                        @Override
                        public void onWriteSuccess(int current, int total, byte[] data) {
                            hiddenLoading();
                            showToastRes(R.string.str_add_remain_time_success);
                        }

                        @Override
                        public void onWriteFailure(com.clj.fastble.exception.BleException exception) {
                            hiddenLoading();
                            showToastRes(R.string.str_add_remain_time_err);
                        }
                    });
                }
            } else if (resultCode == RESULT_CANCELED) {
                // On cancel, the add-time button's visibility is set again from the master flag.
                mRemainderTimeView.getAddRemainderTimeView().setVisibility(PreferenceStore.isMaster() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Returns the activity itself as the context for the presenter.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
