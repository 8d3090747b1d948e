/*
 * Drives the heat-and-vibration device screen over BLE. connectDevice hands a device to
 * BleDfuManager, ConnectCallback handles the connection result, and each incoming notification is
 * parsed by MoxaCommands into DeviceDataListener callbacks. Device state is mirrored in bleStatus,
 * which both the listener and the write callbacks update before pushing new values to the view.
 * Handlers call saveRecord when a tracked value changes, inserting a fresh database row built from
 * bleStatus and recordBean. The command methods read the MAC of bleStatus' device, which is set
 * only by a successful connection result or by setBleDevice, so one of those must come first.
 */
package com.obvibex.justibian.ui.moxa_dev.ble;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseIntArray;
import android.view.View;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.obvibex.justibian.bean.MoxaDevRunningRecorderBean;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.base.MainThreadBus;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.greendao.GreenDaoHelper;
import com.obvibex.justibian.greendao.MoxaRecordBeanDao;
import com.obvibex.justibian.ui.moxa_dev.bean.BleConnSucResultBean;
import com.obvibex.justibian.ui.moxa_dev.bean.BleStatusModel;
import com.obvibex.justibian.ui.moxa_dev.bean.MoxaDevLastStatus;
import com.obvibex.justibian.ui.moxa_dev.bean.MoxaRecordBean;
import com.obvibex.justibian.ui.moxa_dev.listener.BleConnectCallback;
import com.obvibex.justibian.ui.moxa_dev.listener.MoxaDevStateCallback;
import com.obvibex.justibian.ui.moxa_dev.listener.MoxaDevView;
import com.obvibex.justibian.ui.moxa_dev.protocol.BleDfuManager;
import com.obvibex.justibian.ui.moxa_dev.protocol.MoxaCommands;
import com.obvibex.justibian.ui.moxa_dev.view.TempWarningPop;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;

import java.lang.ref.WeakReference;

/**
 * Implements RemainderAnimListener so TimeoutHandler can call back into the presenter through a
 * weak reference instead of holding it directly.
 */
public class MoxaDevPresenter implements RemainderAnimListener {
    /**
     * Carries only the connection time and the user's phone number; saveRecord copies these into
     * each new row rather than inserting this object.
     */
    private MoxaRecordBean recordBean;
    /**
     * Local mirror of the connected device's state. The UI getters and saveRecord read it, and it
     * is reset when a connection fails.
     */
    private BleStatusModel bleStatus;
    private MoxaDevView view;
    private final MoxaRecordBeanDao recordDao;
    private final String TAG = MoxaDevPresenter.class.getSimpleName();

    /**
     * Posts the delayed message that hides the remaining-time prompt; see resetTimeout.
     */
    private TimeoutHandler timeoutHandler;

    public MoxaDevPresenter(MoxaDevView view) {
        // recordBean must exist before initStatus runs, because initStatus writes the stored phone
        // number into it.
        recordBean = new MoxaRecordBean();
        timeoutHandler = new TimeoutHandler(new WeakReference<RemainderAnimListener>(this));
        this.view = view;
        this.recordDao = GreenDaoHelper.getInstance().getMoxaRecordBeanDao();
        initStatus();
    }

    public void connectDevice(BleDevice device) {
        //蓝牙连接后需要判断是否需要更新蓝牙固件
        BleDfuManager.getInstance().setAutoVersionCheck(true);
        // Connection and firmware-version results arrive asynchronously in ConnectCallback. The
        // name shown now is taken from the passed device because bleStatus has not stored it yet.
        BleDfuManager.getInstance().connect(device, new ConnectCallback());
        view.updateCurrBleName(bleStatus.getBleName(device));
        view.showLoading("正在连接爱砭...");
    }

    /**
     * Bounds used to clamp temperatures reported by the device; MIN_TEMPERATURE is also the base
     * that adjustTemperature adds its offset to.
     */
    private static final int MIN_TEMPERATURE = AppConfig.minTemperature;
    private static final int MAX_TEMPERATURE = AppConfig.maxTemperature;

    /****
     * 设置热疗
     *
     * @param open
     */
    public void toggleThermothrapy(final boolean open) {
        // The flag means close. open == true sends the close-mode command and, on success, marks
        // thermotherapy off with temperature -1; false turns it on. For example, turning it on
        // while the stored temperature is 0 or -1 records AppConfig.minTemperature instead.
        resetTimeout();
        MoxaCommands.sendCloseMode(open, bleStatus.getBleDevice().getMac(), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] bytes) {
                view.dissmissThermothrapyPop();
                bleStatus.setThermothrapyModelOpen(!open);

                int temperature = bleStatus.getCurrMoxaNeedleTemperature();
                if (open) {
                    temperature = -1;
                } else if (temperature <= 0) {
                    temperature = AppConfig.minTemperature;
                }
                bleStatus.setCurrMoxaNeedleTemperature(temperature);
                Logger.d(TAG, "热疗" + (open ? "关闭" : "开启") + "记录当前温度值：" + temperature);
                saveRecord();
                //更新工作数据
                view.updateWorkingModel(bleStatus.isPowerOff(), bleStatus.isShakeModelOpen(), !open, bleStatus.isMoxaBurnning());
                //更新设备状态
                view.updateMoxaDevTemperature(bleStatus.isThermothrapyModelOpen(), bleStatus.getCurrMoxaNeedleTemperature());
            }

            @Override
            public void onWriteFailure(com.clj.fastble.exception.BleException e) {
                view.dissmissThermothrapyPop();
            }
        });
    }

    /**
     * 仅仅只调节温度
     *
     * @param temperature
     */
    public void adjustTemperature(final int temperature) {
        // Ignored while thermotherapy is off, so no command is sent and the timeout is not reset.
        if (!bleStatus.isThermothrapyModelOpen()) {
            return;
        }
        resetTimeout();
        // temperature is an offset from MIN_TEMPERATURE. If the minimum were 39, offset 4 would
        // give 43, which needs confirmation. A result equal to the stored value sends nothing.
        int num = temperature + MIN_TEMPERATURE;
        if (num == bleStatus.getCurrMoxaNeedleTemperature()) {
            //如果跟本地值一样，便不更新，避免频繁发送跟不必要的数据库写入
            return;
        }
        // Targets of 43 or above are sent only from the warning pop's onConfirm, so without
        // confirmation nothing is written.
        if (num >= 43) {
            view.showTempWarningPop(num, new TempWarningPop.ConfirmListener() {
                @Override
                public void onConfirm() {
                    sendTemperature(num);
                }
            });
        } else {
            sendTemperature(num);
        }
    }

    /**
     * bleStatus is not touched here; HotRemedyCallback applies the value only after the write
     * succeeds.
     */
    private void sendTemperature(int t) {
        String command = MoxaCommands.buildModeValueCommand(bleStatus.getBleDevice().getMac(), t);
        Logger.d(TAG, "温度：" + command);
        MoxaCommands.sendWithCallback(command, new HotRemedyCallback(t));
    }

    /**
     * Starts from a fresh BleStatusModel, so no device is stored until a connection result or
     * setBleDevice supplies one.
     */
    private void initStatus() {
        bleStatus = new BleStatusModel();

        //从设置提取用户手机号码
        recordBean.setUserMobile(PreferenceStore.getPhone());
    }

    /**
     * Receives the connection lifecycle from BleDfuManager: characteristic discovery, the
     * version-check result, incoming notifications and failure.
     */
    private class ConnectCallback extends BleConnectCallback {

        @Override
        public void onFailure(Exception exception) {
            view.hiddenLoading();
            view.showToast("蓝牙连接失败了");
            // Clears bleStatus at once, but releases the manager and notifies the view only after
            // a 300 ms delay.
            bleStatus.reset();
            Logger.d(TAG, "蓝牙连接失败了！");
            exception.printStackTrace();
            RxApiService.delay(300, new RxApiService.DelayCallback() {
                @Override
                public void onDelayed() {
                    BleDfuManager.getInstance().release();
                    view.onBleConnFail();
                }
            });
        }

        @Override
        public void onStart() {
            super.onStart();
            view.hiddenLoading();
            view.onBleConnFail();
            Logger.d(TAG, "查询蓝牙最新版本失败了！");
        }

        /**
         * Only discovers the DFU and regular characteristics here; the outcome is reported later
         * through onResult.
         */
        @Override
        public void onConnectSuccess(BluetoothGatt gatt, BleDevice device) {
            BleDfuManager.getInstance().discoverDfuCharacteristics(gatt);
            BleDfuManager.getInstance().discoverCharacteristics(gatt);
            Logger.d(TAG, "发现了可用的蓝牙服务");
        }

        /**
         * When newer firmware is reported, the view takes over and no device is stored here.
         * Otherwise the device is stored first, status and code commands go out, defaults are
         * applied and the session's first record is saved.
         */
        @Override
        public void onResult(BleConnSucResultBean bean) {
            view.hiddenLoading();
            Logger.d(TAG, "蓝牙新版本地址：" + bean.newBleVersionUrl);
            Logger.d(TAG, "蓝牙新版本地址：" + bean.newBleHardWareZipFilePath);
            //是否有记录功能
            view.setMoxaRecordVisible(bean.isHasRecordFunction());
            if (bean.isHasNewVersion) {
                view.onFoundNewVersion(bean);
                Logger.d(TAG, "蓝牙新版本：" + bean.newVersion);
            } else {
                Logger.d(TAG, "蓝牙连接成功！");
                view.showToast("蓝牙连接成功");
                bleStatus.setBleDevice(bean.targetConnBle);
                view.onBleConnSuccess(bean.targetConnBle);
                //连接成功后查询状态
                if (isJuDevice()) {
                    // Only devices whose lowercase name starts with "ju" get the status query; the
                    // code commands below go to every device that reaches this branch.
                    MoxaCommands.sendCommandLogged(MoxaCommands.buildStatusQuery(bean.targetConnBle.getMac()));
                }
                //连接成功后发送代码
                MoxaCommands.sendCodeCommands(bean.targetConnBle.getMac());
                view.updateCurrBleName(bleStatus.getBleName());
                // Defaults, connection time and power-on are set before saveRecord, so the
                // session's first row carries them with a zero power-off time.
                setDefaultStatus();
                recordBean.setConnectionTime(System.currentTimeMillis());
                bleStatus.setPowerOff(false);
                saveRecord();
            }
        }

        @Override
        public void onMessage(String message) {
            Logger.d(TAG, "收到蓝牙数据：" + message);
            // Each notification is parsed and dispatched to a new DeviceDataListener. The listener
            // keeps no fields of its own and writes straight into bleStatus.
            MoxaCommands.dispatchNotification(message, new DeviceDataListener());
        }

        @Override
        public void onFinish() {
            super.onFinish();
            // Publishes false under "ble_status" on the main-thread bus when the callback
            // finishes.
            MainThreadBus.getInstance().post("ble_status", false);
        }
    }

    public void setBleDevice(BleDevice device) {
        // Stores the device without connecting; the command methods then use its MAC.
        bleStatus.setBleDevice(device);
    }

    /**
     * 设备数据监听
     */
    private class DeviceDataListener extends MoxaDevStateCallback {

        /**
         * Vibration off is stored as strength -1. The on/off flag is saved even while paused, but
         * the strength, its record row and the UI update only when the view is not paused. A
         * strength change received while paused is picked up by a later unpaused notification.
         */
        @Override
        public void onVibrationChanged(boolean isVibrateOpen, int strength) {
            bleStatus.setShakeModelOpen(isVibrateOpen);
            int num = strength;
            if (!isVibrateOpen) {
                num = -1;
            }
            if (view.isPause()) {
                return;
            }
            Logger.d(TAG, "当前震动模式：" + num);
            Logger.d(TAG, "当前震动是否开启：" + isVibrateOpen);
            // 当震动模式与本地数值不一致时更新UI
            if (num != bleStatus.getCurrShakeFrequencyStrength()) {
                Logger.d(TAG, "震动模式变更：" + num + " ->" + bleStatus.getCurrShakeFrequencyStrength());
                //存储震动状态
                bleStatus.setCurrShakeFrequencyStrength(num);
                saveRecord();
            }

            //如果开启震动，更新工作模式
            if (isVibrateOpen) {
                // Reports the device as powered on with vibration on, keeping the other modes from
                // bleStatus.
                view.updateWorkingModel(false, true, bleStatus.isThermothrapyModelOpen(),
                        bleStatus.isMoxaBurnning());
            }
            view.updateMoxaDevShakeModel(isVibrateOpen, num);
        }

        /**
         * The requested temperature is clamped first: 0 becomes MIN_TEMPERATURE, and anything at
         * or above MAX_TEMPERATURE becomes MAX_TEMPERATURE. When heat is off, the stored value is
         * -1 regardless. As with vibration, only the on/off flag is stored while paused.
         */
        @Override
        public void onHeatChanged(boolean isTemperatureOpen, int currNeedTemperature) {
            if (currNeedTemperature <= 0) {
                currNeedTemperature = MIN_TEMPERATURE;
            }
            if (currNeedTemperature >= MAX_TEMPERATURE) {
                currNeedTemperature = MAX_TEMPERATURE;
            }
            int temperature = currNeedTemperature;
            if (!isTemperatureOpen) {
                //如果热疗关闭，温度记为-1
                temperature = -1;
            }
            bleStatus.setThermothrapyModelOpen(isTemperatureOpen);

            if (view.isPause()) {
                return;
            }

            Logger.d(TAG, "当前热疗温度：" + temperature);
            Logger.d(TAG, "当前热疗是否开启：" + isTemperatureOpen);
            if (temperature != bleStatus.getCurrMoxaNeedleTemperature()) {
                //属性变换
                bleStatus.setCurrMoxaNeedleTemperature(temperature);
                saveRecord();
            }

            //如果开启热疗，更新工作模式
            if (isTemperatureOpen) {
                view.updateWorkingModel(false, bleStatus.isShakeModelOpen(), true, bleStatus.isMoxaBurnning());
            }
            view.updateMoxaDevTemperature(isTemperatureOpen, temperature);
        }

        /**
         * The burning flag, freeze state and battery level are stored even while paused, and a
         * change in the burning flag inserts a record. Only the UI update waits for the view to
         * resume.
         */
        @Override
        public void onRunningStatusChanged(int powerLevel, boolean isMoxaBurnning, boolean isMoxaFreezed) {
            if (isMoxaBurnning != bleStatus.isMoxaBurnning()) {
                //艾条状态与本地不一致时，记录!
                Logger.d(TAG, "艾条状态不一致，记录！");
                bleStatus.setIsMoxaBurnning(isMoxaBurnning);
                //只有开与关才记录
                saveRecord();
            }
            //先判断艾条是否冻结
            bleStatus.setIsTherapyCanUse(!isMoxaFreezed);
            bleStatus.setCurrBatteryLevel(powerLevel);

            //如果是处于暂停状态，apk不继续做相应的UI更换
            if (view.isPause()) {
                return;
            }

            Logger.d(TAG, "艾条信息：" + "\n");
            Logger.d(TAG, "艾条是否在燃烧：" + isMoxaBurnning);
            Logger.d(TAG, "记录的艾条：" + bleStatus.isMoxaBurnning());
            Logger.d(TAG, "电源状态：" + powerLevel);

            // The breakdown tip is visible exactly while the device reports the frozen flag.
            view.setMoxaDevBreakDownTipsTxtViewVisible(isMoxaFreezed ? View.VISIBLE : View.GONE);
            view.updateMoxaDevRunningStatus(bleStatus.isPowerOff(), bleStatus.isMoxaBurnning(), powerLevel);
        }

        /**
         * Power state is stored even while paused. The power-off record and broadcast are skipped
         * if the view is paused at that moment.
         */
        @Override
        public void onPowerChanged(boolean isPowerOff) {
            bleStatus.setPowerOff(isPowerOff);

            if (view.isPause()) {
                return;
            }

            if (isPowerOff) {//如果关机状态,更新UI
                view.updateMoxaDevRunningStatus(true, false, 0);
                //关机后重置震动、热疗为关闭状态
                view.updateMoxaDevShakeModel(false, 0);
                // The view shows vibration off and the minimum temperature, but bleStatus keeps
                // its last mode values.
                view.updateMoxaDevTemperature(false, AppConfig.minTemperature);
                //当设备关机时，插入一条数据
                saveRecord();
                //广播记录数据
                broadcastRecord();
            }
        }

        /**
         * Remaining time is handled only for ju devices. A stored -1 means no time has arrived
         * yet, so the first value shows the prompt. If that first value arrives while paused, the
         * prompt is never shown, because the value is stored anyway and is no longer -1.
         */
        @Override
        public void onTimeChanged(int currRemainderTime) {
            if (!isJuDevice()) {
                //如果连接的蓝牙不是舒度君，则不需要处理时间了
                return;
            }
            if (!view.isPause()) {
                view.onReceiveDeviceRemainderUseTime(bleStatus.getBleDevice(), currRemainderTime);
            }
            if (bleStatus.getCurrRemainderTime() == -1 && !view.isPause()) {
                //第一次收到剩余使用时间时通知用户时间已经更新
                view.onAnimRemainderTimeContainer(true);
            }
            bleStatus.setCurrRemainderTime(currRemainderTime);
        }

        @Override
        public void onUsageCountChanged(int key, int value) {
            // Usage counts are kept by key in bleStatus and later read through getUsedTrackData
            // and broadcastRecord.
            bleStatus.setUserUsedTrackData(key, value);
        }
    }

    /**
     * 发送震动指令
     *
     * @param frequency 频度
     */
    public void sendShakeFrequency(final int frequency) {
        // Local vibration state changes only in ShakeModeCallback, after a successful write.
        resetTimeout();
        String command = MoxaCommands.buildVibrateCommand(bleStatus.getBleDevice().getMac(), frequency);
        Logger.d(TAG, "命令：" + command);
        MoxaCommands.sendWithCallback(command, new ShakeModeCallback(frequency));
    }

    /****
     * 关闭震动
     */
    public void stopShake() {
        // On success, vibration is marked off with strength -1 and a record is saved. On failure,
        // only the pop is dismissed and state is unchanged.
        resetTimeout();
        //停止震动
        MoxaCommands.sendVibrateCommand(bleStatus.getBleDevice().getMac(),
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] result) {
                        Logger.d(TAG, "震动已经关闭");
                        view.dismissMoxaDevShakeFrequencyPop();
                        //属性变换
                        bleStatus.setShakeModelOpen(false);
                        bleStatus.setCurrShakeFrequencyStrength(-1);
                        saveRecord();
                        view.updateWorkingModel(bleStatus.isPowerOff(), false,
                                bleStatus.isThermothrapyModelOpen(),
                                bleStatus.isMoxaBurnning());
                        //关闭震动
                        view.updateMoxaDevShakeModel(false, bleStatus.getCurrShakeFrequencyStrength());
                    }

                    @Override
                    public void onWriteFailure(com.clj.fastble.exception.BleException e) {
                        view.dismissMoxaDevShakeFrequencyPop();
                    }
                });
    }


    /**
     * 保存舒度君最后的状态
     */
    public void saveLastStatus() {
        // Snapshots the mode flags and values into preferences. Battery level, power state and
        // remaining time are not part of the snapshot.
        PreferenceStore.saveMoxaDevLastStatus(new MoxaDevLastStatus(
                bleStatus.isThermothrapyModelOpen(),
                bleStatus.isTherapyCanUse(),
                bleStatus.isShakeModelOpen(),
                bleStatus.isMoxaBurnning(),
                bleStatus.getCurrMoxaNeedleTemperature(),
                bleStatus.getCurrShakeFrequencyStrength()
        ));
    }

    /***
     * 恢复之前保存的状态
     */
    public void restoreLastStatus(MoxaDevLastStatus status, BleStatusQuerier listener) {
        // The name refresh and running-status query always happen, and a null status leaves
        // bleStatus as it is. Otherwise the saved values replace the local ones, power is forced
        // on, and the current battery level is shown with them. No record is saved.
        view.updateCurrBleName(bleStatus.getBleName());
        listener.queryRunningStatus(bleStatus.getBleDevice());
        if (status != null) {
            bleStatus.setThermothrapyModelOpen(status.isTempModelOpen);
            bleStatus.setIsTherapyCanUse(status.isTempModelCanUse);
            bleStatus.setShakeModelOpen(status.isShakeModelOpen);
            bleStatus.setIsMoxaBurnning(status.isMoxaBurning);

            bleStatus.setCurrMoxaNeedleTemperature(status.mTemperature);
            bleStatus.setCurrShakeFrequencyStrength(status.mShakeFrequency);
            bleStatus.setPowerOff(false);

            view.updateMoxaDevRunningStatus(false, status.isMoxaBurning, bleStatus.getCurrBatteryLevel());
            view.updateMoxaDevShakeModel(status.isShakeModelOpen, status.mShakeFrequency);
            view.updateMoxaDevTemperature(status.isTempModelOpen, status.mTemperature);
        }
    }

    /**
     * 关机设置
     */
    public void powerOff() {
        // Only the on-to-off transition inserts a record, so repeated calls add no duplicate rows.
        // saveRecord stamps the power-off time unless a firmware upgrade is running.
        if (!bleStatus.isPowerOff()) {
            bleStatus.setPowerOff(true);
            saveRecord();
        }
    }

    /**
     * 更新设备使用时间
     */
    public void sendRemainderTime(final String sendName, final int remainderTime,
                                  final BleWriteCallback callback) {
        // The local remaining time, the view and the broadcast (MAC, sendName, time) update only
        // after the write succeeds and after the caller's callback, which may be null. A failure
        // is only forwarded.
        String command = MoxaCommands.buildSetTimeCommand(bleStatus.getBleDevice().getMac(), remainderTime);
        MoxaCommands.sendWithCallback(command, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] bytes) {
                if (callback != null) {
                    callback.onWriteSuccess(current, total, bytes);
                }

                //更新状态中的剩余时间，表示本地值已经是跟设备一致了。
                bleStatus.setCurrRemainderTime(remainderTime);

                view.onReceiveDeviceRemainderUseTime(bleStatus.getBleDevice(), remainderTime);
                //当剩余时间改变的时候广播通知更新使用时间
                Intent intent = new Intent(AppConfig.uploadMoxaRemainderTimeAction);
                intent.putExtra("devMac", bleStatus.getBleDevice().getMac());
                intent.putExtra("devName", sendName);
                intent.putExtra("remainTime", remainderTime);
                LocalBroadcastManager.getInstance(view.getContext())
                        .sendBroadcast(intent);
            }

            @Override
            public void onWriteFailure(com.clj.fastble.exception.BleException e) {
                if (callback != null) {
                    callback.onWriteFailure(e);
                }
            }
        });
    }

    /**
     * Called with true by TimeoutHandler when the 6-second timer ends, and passed straight to the
     * view.
     */
    @Override
    public void onRemainderAnimChanged(boolean isDismiss) {
        view.onAnimRemainderTimeContainer(isDismiss);
    }

    /***
     * 根据当前状态刷新界面
     * */
    public void refreshView() {
        // Repaints the working mode, temperature, running status and vibration from bleStatus, and
        // does nothing while paused. For VIP devices, a not-yet-received remaining time of -1 is
        // shown as 0 through Math.max.
        if (view.isPause()) {
            return;
        }
        if (bleStatus.isVipDevice()) {
            view.onReceiveDeviceRemainderUseTime(bleStatus.getBleDevice(), Math.max(bleStatus.getCurrRemainderTime(), 0));
        }
        view.updateWorkingModel(bleStatus.isPowerOff(), bleStatus.isShakeModelOpen(),
                bleStatus.isThermothrapyModelOpen(), bleStatus.isMoxaBurnning());
        //更新舒度君热疗
        view.updateMoxaDevTemperature(bleStatus.isThermothrapyModelOpen(), bleStatus.getCurrMoxaNeedleTemperature());
        //更新电池等状态
        view.updateMoxaDevRunningStatus(bleStatus.isPowerOff(), bleStatus.isMoxaBurnning(), bleStatus.getCurrBatteryLevel());
        //更新震动状态
        view.updateMoxaDevShakeModel(bleStatus.isShakeModelOpen(), bleStatus.getCurrShakeFrequencyStrength());
    }

    private void setDefaultStatus() {
        // Applies the post-connection defaults: vibration on at 2, thermotherapy on at 39, therapy
        // usable. The view is told burning is off, but bleStatus' burning flag is left alone, and
        // nothing is saved here.
        bleStatus.setCurrShakeFrequencyStrength(2);
        bleStatus.setCurrMoxaNeedleTemperature(39);
        bleStatus.setShakeModelOpen(true);
        bleStatus.setThermothrapyModelOpen(true);
        bleStatus.setIsTherapyCanUse(true);

        view.updateWorkingModel(false, true, true, false);
        view.updateMoxaDevShakeModel(true, 2);
        view.updateMoxaDevTemperature(true, 39);
    }

    /**
     * 写入震动记录数据
     */
    private class ShakeModeCallback extends BleWriteCallback {
        private int frequency;

        public ShakeModeCallback(int frequency) {
            this.frequency = frequency;
        }

        /**
         * The pop is dismissed either way and the vibration flag is set on. The strength, view and
         * record change only when the written frequency differs from the stored one.
         */
        @Override
        public void onWriteSuccess(int current, int total, byte[] result) {
            view.dismissMoxaDevShakeFrequencyPop();
            //属性变换
            bleStatus.setShakeModelOpen(true);

            if (frequency != bleStatus.getCurrShakeFrequencyStrength()) {
                //只有当震动频度改变时，才会更新记录
                bleStatus.setCurrShakeFrequencyStrength(frequency);
                view.updateMoxaDevShakeModel(true, frequency);
                Logger.d(TAG, "插入数据，模式变更为：" + frequency);
                saveRecord();
            }
        }

        @Override
        public void onWriteFailure(com.clj.fastble.exception.BleException exception) {
            view.dismissMoxaDevShakeFrequencyPop();
            Logger.d(TAG, "控制失败！");
        }
    }

    /****
     * 写入热疗记录数据
     */
    private class HotRemedyCallback extends BleWriteCallback {
        private int temperature;


        public HotRemedyCallback(int temperature) {
            this.temperature = temperature;
        }

        /**
         * Marks thermotherapy on; if the written temperature differs from the stored one, stores
         * it and saves a record. The view is updated in both cases.
         */
        @Override
        public void onWriteSuccess(int current, int total, byte[] result) {
            view.dissmissThermothrapyPop();
            //属性变换
            if (!bleStatus.isThermothrapyModelOpen()) {
                bleStatus.setThermothrapyModelOpen(true);
            }
            if (temperature != bleStatus.getCurrMoxaNeedleTemperature()) {
                bleStatus.setCurrMoxaNeedleTemperature(temperature);
                //属性变换
                saveRecord();
            }
            //更新温度状态
            view.updateMoxaDevTemperature(true, temperature);
        }

        @Override
        public void onWriteFailure(com.clj.fastble.exception.BleException e) {
            view.showToast("控制温度失败！");
        }
    }


    /**
     * 广播设备运行记录数据
     */
    public void broadcastRecord() {
        // The usage data bean is sent as its toString text in a local broadcast.
        Intent intent = new Intent(AppConfig.uploadMoxaDataAction);
        intent.putExtra("moxaDevRunningRecorder", getUsedTrackDataBean().toString());
        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
    }

    public boolean isThermothrapyOpen() {
        return bleStatus.isThermothrapyModelOpen();
    }

    public int getTemperature() {
        return bleStatus.getCurrMoxaNeedleTemperature();
    }

    public boolean isShakeOpen() {
        return bleStatus.isShakeModelOpen();
    }

    public int getShakeFrequency() {
        return bleStatus.getCurrShakeFrequencyStrength();
    }


    /**
     * 电池是否已满
     *
     * @return true 电池满了
     */
    public boolean isBatteryFull() {
        // A battery level of 2 is treated as full.
        return bleStatus.getCurrBatteryLevel() == 2;
    }


    /**
     * 热疗是否可用
     */
    public boolean canUseTherapy() {
        if (bleStatus.isVipDevice()) {
            // VIP devices also need remaining time above 0, so -1 (not yet received) counts as
            // unusable.
            return bleStatus.isTherapyCanUse() && bleStatus.getCurrRemainderTime() > 0;
        } else {
            return bleStatus.isTherapyCanUse();
        }
    }

    public int getRemainderTime() {
        return bleStatus.getCurrRemainderTime();
    }

    /**
     * 判断当前蓝牙是否为舒度君
     *
     * @return true 是，false 否
     */
    public boolean isJuDevice() {
        // Lowercases the name and requires it to start with "ju". matches tests the whole string,
        // which .* covers, so "JU-01" matches and "AJU" does not.
        return bleStatus.getBleName().toLowerCase().matches("^(ju).*");
    }

    /****
     * 保存记录进入数据库
     */
    public void saveRecord() {
        //本地没有属性MAC，不做任何操作
        if (!bleStatus.isValid()) {
            return;
        }
        MoxaRecordBean bean;
        // Each call inserts a new row and never updates one. The power-off time is the current
        // time only when powered off with no firmware upgrade running, otherwise 0. Burning is
        // stored as 1 or 0, and temperature and vibration as -1 when their mode is off.
        bean = new MoxaRecordBean(null,
                recordBean.getConnectionTime(),
                bleStatus.getBleDevice().getMac(),
                bleStatus.isPowerOff() && !BleDfuManager.getInstance().isUpgrading() ?
                        System.currentTimeMillis() : 0L,
                bleStatus.isMoxaBurnning() ? 1 : 0,
                System.currentTimeMillis(),
                bleStatus.isThermothrapyModelOpen() ? bleStatus.getCurrMoxaNeedleTemperature() : -1,
                recordBean.getUserMobile(),
                bleStatus.isShakeModelOpen() ? bleStatus.getCurrShakeFrequencyStrength() : -1);
        recordDao.insert(bean);
        Logger.d(TAG, "插入一条新的记录：" + bean.toString());
        // Runs a count query on each save for this log line.
        Logger.d(TAG, "插入后当前共有数据：" + recordDao.count());
    }


    /**
     * 获取用户使用轨迹数据
     *
     * @return 返回多个整型值
     */
    public SparseIntArray getUsedTrackData() {
        return bleStatus.getUserUsedTrackData();
    }

    /*
    * 获取用于上传的数据对象。
    * */
    public MoxaDevRunningRecorderBean getUsedTrackDataBean() {
        return bleStatus.getUserUsedTrackDataBean();
    }

    /**
     * 是否可以使用设备
     *
     * @return true 可以
     */
    public boolean canUseDevice() {
        //普通设备，舒度君都可以用
        //VIP设备的舒度君要剩余时间>0才能用
        return bleStatus.isVipDevice() ? bleStatus.getCurrRemainderTime() > 0 : true;
    }

    /***
     * 每次操作重置6秒计时，计时结束后通知隐藏剩余时间提示
     */

    private void resetTimeout() {
        // Only VIP devices use the prompt timer; for other devices actions leave it alone.
        if (!bleStatus.isVipDevice()) {
            return;
        }
        //如果再次碰到重置，需要将之前层叠的消息销毁，以免有不必要的执行
        timeoutHandler.removeCallbacksAndMessages(null);
        // Shows the prompt and schedules its hiding 6000 ms later. Messages from earlier actions
        // are removed first, so only the latest action's timer fires: actions at 0 s and 4 s hide
        // the prompt at 10 s.
        view.onAnimRemainderTimeContainer(false);
        timeoutHandler.sendEmptyMessageDelayed(0, 6000);
    }

    /***
     * 防止内存泄露。
     */
    private static class TimeoutHandler extends Handler {
        /**
         * Weak reference, so a pending delayed message does not keep the presenter alive; once the
         * presenter is collected, the message is ignored.
         */
        private WeakReference<RemainderAnimListener> presenterRef;

        TimeoutHandler(WeakReference<RemainderAnimListener> presenterRef) {
            this.presenterRef = presenterRef;
        }

        @Override
        public void handleMessage(Message msg) {
            if (presenterRef.get() != null) {
                presenterRef.get().onRemainderAnimChanged(true);
            }
        }
    }
}
