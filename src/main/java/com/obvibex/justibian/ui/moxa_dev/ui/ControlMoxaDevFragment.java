/*
 * Drives a Bluetooth moxibustion device from one screen: a connection callback stores the device,
 * discovers its characteristics, marks the screen connected and, after 1.5 s, sends one status
 * query. Device notifications are parsed by MoxaCommands.dispatchNotification into state callbacks
 * that write the shared fields (shaking, shakeMode, temperature, thermotherapyOn, moxaBurning,
 * powerState, powerBlackout), and each refresh method redraws its widgets from those fields. Taps
 * on the thermotherapy and vibration labels open popups whose choices are written to the device,
 * and local state changes only when a write succeeds. Leaving releases the BLE manager, and
 * destruction persists the temperature and shake mode.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.os.Looper;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.listener.BleConnectCallback;
import com.obvibex.justibian.ui.moxa_dev.listener.MoxaDevStateCallback;
import com.obvibex.justibian.ui.moxa_dev.bean.BleConnSucResultBean;
import com.obvibex.justibian.ui.moxa_dev.protocol.BleDfuManager;
import com.obvibex.justibian.ui.moxa_dev.protocol.MoxaCommands;
import com.obvibex.justibian.ui.moxa_dev.view.MoxaShakeFrequencyDevPop;
import com.obvibex.justibian.ui.moxa_dev.view.MoxaThermothrapyDevPop;
import com.obvibex.justibian.view.VisionTextView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Loading, hiding and toast calls are cast to ConnMoxaDevActivity, so this fragment must be hosted
 * by that activity; the two popups are created lazily and reused across shows.
 */
public class ControlMoxaDevFragment extends BaseFragment {

    private static final int minTemperature = AppConfig.minTemperature; // 热疗的最小温度
    private static final int maxTemperature = AppConfig.maxTemperature; // 热疗的最大温度

    private MoxaThermothrapyDevPop thermotherapyPop;
    private MoxaShakeFrequencyDevPop shakeFrequencyPop;
    /**
     * thermotherapyEnabled starts true and is cleared only by a running-status notification that
     * reports the device out of service; statusQuerySent becomes true only after the status query
     * write succeeds.
     */
    private boolean shaking, thermotherapyEnabled = true, moxaBurning, powerBlackout, thermotherapyOn, statusQuerySent;
    /**
     * temperature starts at minTemperature; shakeMode values 0, 1 and 2 map to weak, middle and
     * strong labels, and any other value shows the placeholder text.
     */
    private int shakeMode, powerState, temperature = minTemperature;
    /**
     * Stays null until onConnectSuccess; the click handlers check it because the popup listeners
     * dereference it to get the device address.
     */
    private BleDevice bleDevice;
    @BindView(R.id.tv_moxa_dev_ble_name)
    VisionTextView mTvBleName;
    @BindView(R.id.tv_moxa_burning_of_moxa_dev)
    VisionTextView mTvMoxaBurningOfMoxaDev;
    @BindView(R.id.tv_temperature_of_stone_needle)
    VisionTextView mTvTemperatureOfStoneNeedle;
    @BindView(R.id.tv_stone_needle_temperature)
    VisionTextView mTvStoneNeedleTemperature;
    @BindView(R.id.tv_shake_frequence_of_moxa_dev)
    VisionTextView mTvShakeFrequenceOfMoxaDev;
    @BindView(R.id.tv_shake_frequence)
    VisionTextView mTvShakeFrequence;
    @BindView(R.id.view_moxa_power_info)
    AppCompatImageView mViewMoxaPowerInfo;
    @BindView(R.id.img_bg_of_moxa_dev_conn_status)
    AppCompatImageView mViewMoxaDevBgConnStatus;
    @BindView(R.id.tv_shake)
    VisionTextView mTvShake;
    @BindView(R.id.tv_thermotherapy)
    VisionTextView mTvThermotherapy;
    @BindView(R.id.img_anim_moxa_dev)
    GifImageView mViewMoxaDevGifView;
    @BindView(R.id.img_moxa_dev)
    AppCompatImageView mMoxaDevImg;
    @BindView(R.id.tv_break_down_tips)
    VisionTextView mMoxaDevBreakDownTips;
    @BindView(R.id.container_moxa_view)
    ConstraintLayout mContainerMoxaView;

    /**
     * Connection lifecycle handler: failure resets state and closes the activity, success triggers
     * the first status query, and each incoming message is turned into field updates and redraws.
     */
    private BleConnectCallback bleCallback = new BleConnectCallback() {

        @Override
        public void onFailure(Exception exception) {
            Logger.d(subscribeTag, "蓝牙连接失败了！");

            exception.printStackTrace();
            dismissLoading();
            resetState();
            logMessage("蓝牙连接失败了");
            // The one-second delay gives the failure toast shown above time on screen before the
            // activity finishes.
            RxApiService.delay(1000, new RxApiService.DelayCallback() {
                @Override
                public void onDelayed() {
                    _mActivity.finish();
                }
            });
        }

        @Override
        public void onStart() {
            super.onStart();
            dismissLoading();
            Logger.d(subscribeTag, "查询蓝牙最新版本失败了！");
        }

        @Override
        public void onConnectSuccess(BluetoothGatt gatt, BleDevice device) {
            bleDevice = device;
            // Both the DFU and the regular characteristics are discovered from the same gatt
            // before any command is written.
            BleDfuManager.getInstance().discoverDfuCharacteristics(gatt);
            BleDfuManager.getInstance().discoverCharacteristics(gatt);
            Logger.d(subscribeTag, "发现了可用的蓝牙服务");
            dismissLoading();
            showConnected();
            // Because statusQuerySent is set only in the write-success callback, a second
            // onConnectSuccess during the 1.5 s delay would schedule another query.
            if (!statusQuerySent) { // 没查询过状态，就延时后查询
                // The value captured here is the full info-query command built from the device
                // address, not the address itself; it is final so the delayed callback can pass it
                // to queryStatus.
                final String address = MoxaCommands.buildInfoQuery(bleDevice.getDevice().getAddress());
                RxApiService.delay(1500, new RxApiService.DelayCallback() {
                    @Override
                    public void onDelayed() {
                        // The delay callback's thread is checked so the query is always issued
                        // from the main thread, posting to it when the callback runs elsewhere.
                        if (Looper.getMainLooper() == Looper.myLooper()) {
                            queryStatus(address);
                        } else {
                            AppContext.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    queryStatus(address);
                                }
                            });
                        }
                    }
                });
            }
        }

        @Override
        public void onResult(BleConnSucResultBean bleConnSucResultBean) {
            dismissLoading();
            if (bleConnSucResultBean.isHasNewVersion) {
                Logger.d(subscribeTag, "蓝牙发现新版本");
            } else {
                Logger.d(subscribeTag, "蓝牙连接成功！");
                logMessage("蓝牙连接成功");
            }
        }

        @Override
        public void onMessage(String msg) {
            Logger.d(subscribeTag, "收到蓝牙数据：" + msg);

            // Each state callback stores the reported values in the fragment's fields and then
            // calls the matching refresh method, so the UI reflects the device rather than local
            // guesses.
            MoxaCommands.dispatchNotification(msg, new MoxaDevStateCallback() {
                @Override
                public void onVibrationChanged(boolean isOpened, int strength) {
                    Logger.d(subscribeTag, "当前震动模式：" + strength);
                    Logger.d(subscribeTag, "当前震动是否开启：" + isOpened);
                    shaking = isOpened;
                    shakeMode = strength;
                    refreshShakeInfo();
                }

                @Override
                public void onHeatChanged(boolean isOpened, int temperature) {
                    Logger.d(subscribeTag, "当前热疗温度：" + temperature);
                    Logger.d(subscribeTag, "当前热疗是否开启：" + isOpened);

                    // The parameter shadows the field, so it is clamped first and then stored via
                    // ControlMoxaDevFragment.this: 0 or below becomes minTemperature, and anything
                    // at or above maxTemperature becomes maxTemperature.
                    if (temperature <= 0) {
                        temperature = minTemperature;
                    }
                    if (temperature >= maxTemperature) {
                        temperature = maxTemperature;
                    }
                    ControlMoxaDevFragment.this.temperature = temperature;
                    thermotherapyOn = isOpened;
                    refreshThermotherapyInfo();
                }

                @Override
                public void onRunningStatusChanged(int powerState, boolean isMoxaBurning, boolean isMoxaOutOfService) {
                    Logger.d(subscribeTag, "艾条信息：\n");

                    Logger.d(subscribeTag, "艾条是否在燃烧：" + isMoxaBurning);
                    Logger.d(subscribeTag, "电源状态：" + powerState);
                    // An out-of-service report both blocks the thermotherapy popup in
                    // controlThermothrapyPop and shows the breakdown tip.
                    thermotherapyEnabled = !isMoxaOutOfService;
                    mMoxaDevBreakDownTips.setVisibility(isMoxaOutOfService ? View.VISIBLE : View.GONE);
                    ControlMoxaDevFragment.this.powerState = powerState;
                    moxaBurning = isMoxaBurning;
                    refreshPowerInfo();
                }

                @Override
                public void onPowerChanged(boolean isPowerBlackout) {
                    powerBlackout = isPowerBlackout;
                    // This first redraw runs before the flags are cleared; the refresh calls below
                    // each call refreshMoxaImage again, so the final image reflects the cleared
                    // flags.
                    refreshMoxaImage();
                    Logger.d(subscribeTag, "电源改变了" + powerBlackout);
                    // On blackout refreshPowerInfo ends in showDisconnected because powerBlackout
                    // is now true, which also shows the not-connected toast.
                    if (isPowerBlackout) {
                        thermotherapyOn = false;
                        shaking = false;
                        moxaBurning = false;
                        refreshPowerInfo();
                        refreshShakeInfo();
                        refreshThermotherapyInfo();
                    } else {
                        refreshPowerInfo();
                    }
                }
            });
        }
    };

    @OnClick(R.id.tv_thermotherapy)
    void controlThermothrapyPop() {
        // All three conditions must hold; if thermotherapy is disabled only the toast appears,
        // even when the device is null, and otherwise the disconnected state is drawn.
        if (bleDevice != null && BleDfuManager.getInstance().isAnyDeviceConnected() && thermotherapyEnabled) {
            showThermotherapyPop();
        } else {
            if (!thermotherapyEnabled) {
                logMessage("热疗不可使用！");
            } else {
                showDisconnected();
            }
        }
    }

    @OnClick(R.id.tv_shake)
    void controlMoxaDevShakeFrequencyPop() {
        if (bleDevice != null && BleDfuManager.getInstance().isAnyDeviceConnected()) {
            showShakeFrequencyPop();
        } else {
            showDisconnected();
        }
    }

    @OnClick(R.id.img_back)
    void back2Home() {
        // Release and cleanup run only while a device is connected; the activity finishes either
        // way.
        if (BleDfuManager.getInstance().isAnyDeviceConnected()) {
            BleDfuManager.getInstance().release();
            BleDfuManager.getInstance().onCleanup();
        }
        _mActivity.finish();
    }

    /**
     * 显示设备未连接状态
     */
    private void showDisconnected() {
        // Clears shaking and thermotherapyOn but leaves moxaBurning, and sets the image visibility
        // directly instead of going through refreshMoxaImage.
        powerBlackout = true;
        shaking = false;
        thermotherapyOn = false;
        mViewMoxaDevGifView.setVisibility(View.GONE);
        mMoxaDevImg.setVisibility(View.VISIBLE);
        logMessage(getString(R.string.str_tips_dev_not_conn));
        mViewMoxaDevBgConnStatus.setSelected(false);
        mViewMoxaPowerInfo.setImageResource(R.mipmap.icon_power_blackout);
        mTvShake.setSelected(false);
        mTvThermotherapy.setSelected(false);
        mTvMoxaBurningOfMoxaDev.setText(getString(R.string.str_empty_line_holder));
        mTvShakeFrequenceOfMoxaDev.setText(getString(R.string.str_empty_line_holder));
        mTvTemperatureOfStoneNeedle.setText(getString(R.string.str_empty_line_holder));
    }

    // 显示设备已连接状态
    private void showConnected() {
        // Can be reached from a BLE callback thread, so view changes are done on the main thread,
        // directly or by posting.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mViewMoxaPowerInfo.setImageResource(R.mipmap.icon_power_useing);
            mViewMoxaDevBgConnStatus.setSelected(true);
        } else {
            AppContext.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    mViewMoxaPowerInfo.setImageResource(R.mipmap.icon_power_useing);
                    mViewMoxaDevBgConnStatus.setSelected(true);
                }
            });
        }
    }

    // 显示热疗设置界面
    private void showThermotherapyPop() {
        // Returning while the popup is showing keeps its current listener; each new show reseeds
        // the power state and temperature from the fields and installs a fresh listener.
        if (thermotherapyPop != null && thermotherapyPop.isShowing()) return;
        if (thermotherapyPop == null) {
            thermotherapyPop = new MoxaThermothrapyDevPop(_mActivity);
        }
        thermotherapyPop.showCenter();
        thermotherapyPop.updatePowerState(thermotherapyOn);
        thermotherapyPop.setTemperature(temperature);
        thermotherapyPop.setListener(new MoxaThermothrapyDevPop.OnThermothrapyListener() {
            @Override
            public void onPowerToggle(final boolean power) {
                // On success thermotherapyOn becomes the negation of the power flag passed in:
                // power true leaves thermotherapy off, power false turns it on.
                MoxaCommands.sendCloseMode(power, bleDevice.getDevice().getAddress(), new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] bytes) {
                        thermotherapyPop.dismiss();
                        thermotherapyOn = !power;
                        refreshThermotherapyInfo();
                    }

                    @Override
                    public void onWriteFailure(BleException bleException) {
                        thermotherapyPop.dismiss();
                    }
                });

            }

            @Override
            public void onTemperatureConfirmed(final int temperature) {
                // With thermotherapy off, confirming a temperature only closes the popup and sends
                // nothing.
                if (!thermotherapyOn) {
                    thermotherapyPop.dismiss();
                    return;
                }
                // The popup reports a selection index, so index 2 is sent as minTemperature + 2,
                // and that sum is what the temperature field holds after a successful write.
                final int index = temperature + minTemperature; // 选择的序号加上最小温度
                final String cmd = MoxaCommands.buildModeValueCommand(bleDevice.getDevice().getAddress(), index);
                Logger.d(subscribeTag, "温度：" + cmd);
                MoxaCommands.sendWithCallback(cmd, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] bytes) {
                        thermotherapyPop.dismiss();
                        thermotherapyOn = true;
                        ControlMoxaDevFragment.this.temperature = index;
                        refreshThermotherapyInfo();
                    }

                    @Override
                    public void onWriteFailure(BleException bleException) {
                        thermotherapyPop.dismiss();
                    }
                });
            }
        });
    }

    // 显示艾条震动频率
    private void showShakeFrequencyPop() {
        // Same reuse rule as the thermotherapy popup: an already visible popup is left untouched.
        if (shakeFrequencyPop != null && shakeFrequencyPop.isShowing()) return;
        if (shakeFrequencyPop == null) {
            shakeFrequencyPop = new MoxaShakeFrequencyDevPop(_mActivity);
        }
        shakeFrequencyPop.showCenter();
        shakeFrequencyPop.updatePowerState(shaking);
        shakeFrequencyPop.updateModelSelection(shakeMode);
        shakeFrequencyPop.setListener(new MoxaShakeFrequencyDevPop.OnShakeFrequencyListener() {
            @Override
            public void onModelSelected(final int model) {
                // On success the chosen model becomes shakeMode, so model 1 shows the middle label
                // in refreshShakeInfo.
                String cmd = MoxaCommands.buildVibrateCommand(bleDevice.getDevice().getAddress(), model);
                Logger.d(subscribeTag, "命令：" + cmd);
                MoxaCommands.sendWithCallback(cmd, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] bytes) {
                        shakeFrequencyPop.dismiss();
                        shaking = true;
                        shakeMode = model;
                        Logger.d(subscribeTag, "模式切换为：" + model);
                        refreshShakeInfo();
                    }

                    @Override
                    public void onWriteFailure(BleException bleException) {
                        shakeFrequencyPop.dismiss();
                        Logger.d(subscribeTag, "控制失败！");
                    }
                });
            }

            @Override
            public void onPowerClick() {
                // This path only ever turns vibration off locally; turning it on happens through
                // onModelSelected.
                MoxaCommands.sendVibrateCommand(bleDevice.getDevice().getAddress(), new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] bytes) {
                        shakeFrequencyPop.dismiss();
                        shaking = false;
                        Logger.d(subscribeTag, "震动已经关闭");
                        refreshShakeInfo();
                    }

                    @Override
                    public void onWriteFailure(BleException bleException) {
                        shakeFrequencyPop.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Clearing statusQuerySent makes the next successful connection query the status again;
     * thermotherapyOn and the displayed texts are left as they are.
     */
    private void resetState() {
        powerBlackout = true;
        shaking = false;
        statusQuerySent = false;
        moxaBurning = false;
    }

    /**
     * powerState 1 shows the low-battery icon, 2 the blackout icon, and any other value the in-use
     * icon; during blackout the later showDisconnected call overrides the texts and icons.
     */
    private void refreshPowerInfo() {
        refreshMoxaImage();
        if (powerBlackout) {
            mTvMoxaBurningOfMoxaDev.setText(getString(R.string.str_empty_line_holder));
            mViewMoxaPowerInfo.setImageResource(R.mipmap.icon_power_blackout);
            showDisconnected();
        } else {
            mTvMoxaBurningOfMoxaDev.setText(moxaBurning ? "有" : "无");
            int powerIcon;
            switch (powerState) {
                case 1:
                    powerIcon = R.mipmap.icon_low_battery;
                    break;
                case 2:
                    powerIcon = R.mipmap.icon_power_blackout;
                    break;
                default:
                    powerIcon = R.mipmap.icon_power_useing;
                    break;

            }
            mViewMoxaPowerInfo.setImageResource(powerIcon);
        }
    }

    /**
     * Redraws the running image first, then the vibration label: weak, middle or strong for modes
     * 0 to 2 while shaking, otherwise the placeholder.
     */
    private void refreshShakeInfo() {
        refreshMoxaImage();
        mTvShake.setSelected(shaking);
        int shakeModelId;
        if (shaking) {
            switch (shakeMode) {
                case 2:
                    shakeModelId = R.string.str_shake_frequency_model_strong;
                    break;
                case 1:
                    shakeModelId = R.string.str_shake_frequency_model_middle;
                    break;
                case 0:
                    shakeModelId = R.string.str_shake_frequency_model_weak;
                    break;
                default:
                    shakeModelId = R.string.str_empty_line_holder;
                    break;
            }
        } else {
            shakeModelId = R.string.str_empty_line_holder;
        }
        mTvShakeFrequenceOfMoxaDev.setText(getString(shakeModelId));
    }

    private void refreshMoxaImage() {
        // Any one of the three activity flags counts as working; non-short-circuit OR is harmless
        // here since the operands are plain fields.
        boolean working = shaking | thermotherapyOn | moxaBurning;
        // The static image hides only when working and powered, while the animation shows whenever
        // working, so during blackout both can be visible.
        mMoxaDevImg.setVisibility(working && !powerBlackout ? View.GONE : View.VISIBLE);
        mViewMoxaDevGifView.setVisibility(working ? View.VISIBLE : View.GONE);
        // Vibration takes priority over heat, and heat over burning; when nothing is working the
        // animation keeps its last drawable but stays hidden.
        if (shaking) {
            mViewMoxaDevGifView.setImageResource(R.drawable.gif_shake);
        } else if (thermotherapyOn) {
            mViewMoxaDevGifView.setImageResource(R.drawable.gif_temperature);
        } else if (moxaBurning) {
            mViewMoxaDevGifView.setImageResource(R.drawable.gif_moxa_burnning);
        }
    }

    private void refreshThermotherapyInfo() {
        refreshMoxaImage();
        mTvThermotherapy.setSelected(thermotherapyOn);
        // Shows the placeholder unless thermotherapy is on, in which case a temperature of 45 is
        // shown as "45℃".
        String text = getString(R.string.str_empty_line_holder);
        if (thermotherapyOn) {
            text = temperature + "℃";
        }
        mTvTemperatureOfStoneNeedle.setText(text);
    }

    private void queryStatus(String cmd) {
        Logger.d(subscribeTag, "查询状态指令：" + cmd);
        MoxaCommands.sendWithCallback(cmd, new BleWriteCallback() {

            @Override
            public void onWriteSuccess(int current, int total, byte[] bytes) {
                // A failed write leaves the flag false so the next onConnectSuccess schedules the
                // query again.
                statusQuerySent = true;
                Logger.d(subscribeTag, "查询运行状态的数据已经发送");
            }

            @Override
            public void onWriteFailure(BleException bleException) {
                statusQuerySent = false;
                Logger.d(subscribeTag, "查询运行状态的命令发送失败了");
            }
        });
    }

    @Override
    protected void init() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void showLoading(Context context, String message) {
        // Does nothing once the fragment is detached, since getActivity then returns null.
        if (getActivity() != null) {
            ((ConnMoxaDevActivity) getActivity()).showLoading4Fragment(message);
        }
    }

    @Override
    protected void dismissLoading() {
        // Called from BLE callbacks too, so the null check keeps a late callback from failing
        // after detachment.
        if (getActivity() != null) {
            ((ConnMoxaDevActivity) getActivity()).hiddenLoading4Fragment();
        }
    }

    @Override
    protected void logMessage(String message) {
        // Uses _mActivity rather than getActivity, but the same host class is required for the
        // cast.
        if (_mActivity != null) {
            ((ConnMoxaDevActivity) _mActivity).showToast4Fragment(message);
        }
    }

    @Override
    public void onDestroy() {
        // The saved value joins temperature and shakeMode with "=", so temperature 45 and mode 1
        // are stored as "45=1".
        super.onDestroy();
        // 保存温灸仪的温度和震动模式
        PreferenceStore.saveMoxaDevData(temperature + "=" + shakeMode);
    }

    @Override
    public int getLayoutId() {
        // The fragment reuses the activity-named layout that holds all the bound views above.
        return R.layout.activity_moxa_dev_activity;
    }
}
