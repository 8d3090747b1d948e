/*
 * Drives a BLE device through scanning, connecting, service discovery, notification subscription,
 * a firmware version check against a server, and a Nordic DFU firmware upgrade. Public entry
 * points set up state and post numbered messages to a private Handler, whose cases chain the steps
 * with delays: scan, connect (with a 10 s timeout), subscribe, and repeated version queries. GATT
 * callbacks store the connection and call back into the caller, and the caller is expected to run
 * the characteristic discovery methods so that the write and notify UUIDs exist before subscribing
 * or writing. Many fields are shared mutable state, reset by resetState, which also cancels every
 * pending handler message.
 */
package com.obvibex.justibian.ui.moxa_dev.protocol;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.service.DFUService;
import com.obvibex.justibian.ui.moxa_dev.MoxaDevService;
import com.obvibex.justibian.ui.moxa_dev.ble.DfuStateCallback;
import com.obvibex.justibian.ui.moxa_dev.bean.BleConnSucResultBean;
import com.obvibex.justibian.ui.moxa_dev.bean.BleVersionBean;
import com.obvibex.justibian.ui.moxa_dev.listener.ActionCallback;
import com.obvibex.justibian.ui.moxa_dev.listener.BleConnectCallback;
import com.obvibex.justibian.ui.moxa_dev.listener.BleScanCallback;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * DFU升级
 */
public class BleDfuManager {
    /**
     * Scanned devices whose name contains or starts with this value, ignoring case, are treated as
     * DFU targets by upgradeByDfu.
     */
    private final String dfuTargetName = "DfuTarg";
    protected String logTag = getClass().getSimpleName();
    /**
     * The library singleton is shared by every instance, and release destroys it for all of them.
     */
    static BleManager bleManager = BleManager.getInstance();
    private BleDevice bleDevice;
    protected static BleDevice currentDevice;

    /**
     * Fixed 2000 ms rule applied whenever InstanceHolder.initBleManager runs; startScanning
     * installs its own rule built from scanTimeout instead.
     */
    private static BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder()
            .setScanTimeOut(2000)
            .build();

    private BluetoothGatt gatt;
    /**
     * The no-arg Handler binds to the Looper of the thread that constructs this instance, so every
     * case in handleMessage runs on that thread.
     */
    private BleHandler handler = new BleHandler();
    /**
     * When false, notifications bypass version parsing and go straight to
     * connectCallback.onMessage.
     */
    private boolean versionCheckEnabled = true;
    /**
     * Set once the server version request succeeds or answers with code 300; together with
     * versionChecked it switches onNotifyData to passthrough.
     */
    private AtomicBoolean versionVerified = new AtomicBoolean(false);
    /**
     * True while a server request is in flight, so a second version reply cannot start another
     * request.
     */
    private AtomicBoolean versionQuerying = new AtomicBoolean(false);

    private LinkedList<BleDevice> scannedDevices; // 符合规则的蓝牙设备
    private BleDevice dfuDevice;
    private MoxaDevService versionApi = RxApiService.build().create(MoxaDevService.class);

    final int defaultTimeout = 1000;
    /**
     * Never below defaultTimeout; scanWithTimeout raises smaller values to 1000 ms.
     */
    private int scanTimeout = 1000;
    /**
     * Counts reconnect attempts after connect failures; at 3 the next failure gives up, so at most
     * four attempts are made.
     */
    private AtomicInteger connectRetries = new AtomicInteger(0);
    private AtomicBoolean gattConnected = new AtomicBoolean(false); // 是否已经连接成功，用于防止重复调用监听
    private final String dfuServiceUuidPrefix = "8e40";
    private final String ignoredServicePrefix = "0000";
    /**
     * retryCount counts DFU rescans, dfuRetryCount counts writes that enter DFU mode, and
     * notifyRetryCount counts notify subscription retries.
     */
    private int retryCount;
    private int dfuRetryCount;
    private int notifyRetryCount;

    /**
     * Used only for the DFU notify subscription, whose data is ignored.
     */
    private BleNotifyCallback notifyCallback = new BleNotifyCallback() {
        @Override
        public void onNotifySuccess() {

        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
        }

        @Override
        public void onNotifyFailure(BleException exception) {

        }

    };

    /**
     * Used for version query frames; it only logs the outcome and drives no retry.
     */
    private BleWriteCallback commandCallback = new BleWriteCallback() {
        @Override
        public void onWriteSuccess(int current, int total, byte[] data) {
            Logger.d(logTag, "向蓝牙发送数据成功！");
        }

        @Override
        public void onWriteFailure(BleException exception) {
            Logger.d(logTag, "蓝牙写数据失败：" + exception.toString());
        }
    };

    /**
     * Filled by discoverCharacteristics and discoverDfuCharacteristics; resetState does not clear
     * them, so values from an earlier connection remain until discovery runs again.
     */
    private UUID writeCharUuid, notifyCharUuid, writeServiceUuid, notifyServiceUuid;
    private UUID dfuWriteCharUuid, dfuNotifyCharUuid, dfuWriteServiceUuid, dfuNotifyServiceUuid;
    private BleConnectCallback connectCallback;
    private BleScanCallback scanCallback;
    /**
     * Stops the repeating version query (case 3) once a version reply is seen, and
     * setAutoVersionCheck(false) forces it true.
     */
    private boolean versionChecked;
    private String mac;

    /**
     * Holder idiom: the instance is created lazily, on the first getInstance call, when the JVM
     * initializes this class.
     */
    private static class InstanceHolder {
        private static BleDfuManager instance = new BleDfuManager();

        static BleDfuManager get() {
            return instance;
        }

        /**
         * Each call reapplies the fixed 2000 ms scan rule before returning the shared manager.
         */
        static BleManager initBleManager() {
            bleManager.initScanRule(scanRule);
            return bleManager;
        }
    }

    /**
     * Message codes: 0 scan, 1 connect, 2 subscribe, 3 version query, 4 stop, 5 connect timeout, 9
     * deliver a delayed version result.
     */
    private class BleHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {// 扫描
                    String targetName = (String) msg.obj;
                    startScanning(targetName);
                    break;
                }
                case 1: {// 连接
                    // Arms a 10 s timeout before each connect; both connect success paths remove
                    // all messages, which cancels it.
                    handler.sendEmptyMessageDelayed(5, 10 * 1000);
                    BleDevice device = (BleDevice) msg.obj;
                    connectDevice(device, connectCallback);
                    break;
                }
                case 2: {// 订阅通知
                    subscribeNotify();
                    break;
                }
                case 3: {// 查询版本
                    // The version query repeats every 100 ms via onNotifyData until a version
                    // reply sets this flag.
                    if (versionChecked) {
                        removeMessages(3);
                        return;
                    }
                    sendEnterDfuCommand();
                    break;
                }
                case 4: {// stop
                    // Clears pending steps first, so no queued scan, connect or query runs after
                    // the stop.
                    removeCallbacksAndMessages(null);

                    // 清除连接状态
                    onCleanup();
                    bleManager.disconnectAllDevice();
                    resetState();
                    break;
                }
                case 5: {// 蓝牙连接超时
                    // closeGattAndReconnect with a null device only closes the gatt and clears
                    // messages; the stop is queued afterwards so it still runs.
                    removeMessages(5);
                    closeGattAndReconnect(gatt, null);
                    sendEmptyMessage(4);
                    if (connectCallback != null) {
                        connectCallback.onFailure(new RuntimeException("连接超时"));
                    }
                    break;
                }
                case 9: {// WAIT_THEN_EXE_CALLBACK
                    Logger.d(logTag, "WAIT_THEN_EXE_CALLBACK");
                    // Posted 1000 ms after a server result where no upgrade is needed or no
                    // download path is given.
                    connectCallback.onResult((BleConnSucResultBean) msg.obj);
                    break;
                }
            }
        }
    }

    public BleDfuManager() {
    }

    public static boolean isBluetoothEnabled() {
        return BleManager.getInstance().isBlueEnable();
    }

    /**
     * 获取单例对象
     */
    public static BleDfuManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * 当前是否有蓝牙连接成功
     */
    public boolean isAnyDeviceConnected() {
        // True only when the library reports a non-null, non-empty connected list.
        return bleManager.getAllConnectedDevice() != null && bleManager.getAllConnectedDevice().size() > 0;
    }

    /**
     * 蓝牙扫描，使用默认超时
     */
    public void scan(String targetName, BleScanCallback result) {
        scanWithTimeout(defaultTimeout, targetName, result);
    }

    /**
     * 蓝牙扫描，指定超时
     */
    public void scanWithTimeout(int timeout, String targetName, BleScanCallback result) {
        if (result == null) {
            return;
        }
        if (TextUtils.isEmpty(targetName)) {
            return;
        }

        this.scanCallback = result;
        // Example: timeout 500 becomes 1000 and timeout 3000 stays 3000.
        this.scanTimeout = (timeout <= defaultTimeout ? defaultTimeout : timeout);
        // Resetting before the scan clears retry counters and pending messages from earlier
        // sessions.
        resetState();
        restartScan(targetName);
    }

    /**
     * 连接蓝牙，设置回调
     *
     * @param device   目标蓝牙设备
     * @param callback 蓝牙状态改变回调
     */
    public void connect(BleDevice device, BleConnectCallback callback) {
        if (device == null) {
            return;
        }
        if (callback == null) {
            return;
        }
        // Stored before resetState, which does not touch the callback, so later handler steps and
        // GATT events report to it.
        this.connectCallback = callback;
        Logger.d(logTag, "尝试连接");
        resetState();
        scheduleConnect(device);
    }

    /**
     * Scans for the DFU-named device, connects with the version check turned off, sends the check
     * command, waits 500 ms and then starts the DFU service; every failure is reported through
     * dfuCallback.
     */
    public void upgradeByDfu(String firmware, DfuStateCallback dfuCallback) {
        retryCount = 0;
        scan(dfuTargetName, new BleScanCallback() {
            @Override
            public void onScanStateChanged(boolean hasCompleted) {
                // The scan is retried three more times, four scans in all, before the DFU callback
                // is told nothing was found. The counter is an instance field reset at the start of
                // each upgrade.
                if (retryCount < 3) {
                    retryCount++;
                    scan(dfuTargetName, this);
                } else {
                    dfuCallback.onDfuStateChanged();
                }
            }

            @Override
            public void onScanResult(LinkedList<BleDevice> results) {
                super.onScanResult(results);
                if (results != null) {
                    LinkedList<BleDevice> targets = new LinkedList<>();
                    for (BleDevice scanned : results) {
                        Logger.d(logTag, "扫描到：" + scanned.getDevice().getName());
                        Logger.d(logTag, "设备的mac:" + scanned.getMac() + "  -> 目标mac:" + dfuCallback.getDFUBleMac());
                        // A device counts as a target if its name contains or starts with
                        // dfuTargetName in lower case; for example "DfuTarg" and "DfuTarg2" both
                        // match.
                        boolean isTarget = (!TextUtils.isEmpty(scanned.getName())
                                && scanned.getName().toLowerCase().contains(dfuTargetName.toLowerCase())) ||
                                (scanned.getName().toLowerCase().startsWith(dfuTargetName.toLowerCase()));
                        if (isTarget) {
                            targets.add(scanned);
                        }
                    }

                    BleDevice targetDevice = null;
                    // With exactly one candidate its MAC is not checked; with zero or several,
                    // only one whose MAC matches the callback's MAC, ignoring case, is used.
                    if (targets.size() == 1) {
                        targetDevice = targets.get(0);
                    } else {
                        for (BleDevice target : targets) {
                            if (target.getMac().equalsIgnoreCase(dfuCallback.getDFUBleMac())) {
                                targetDevice = target;
                                break;
                            }
                        }
                    }

                    if (targetDevice == null) {
                        dfuCallback.onDfuStateChanged();
                    } else {
                        // Disabling the check before connecting keeps discovery from scheduling
                        // version queries on the DFU link.
                        setAutoVersionCheck(false);
                        dfuCallback.onDeviceConnecting("");
                        connect(targetDevice, new BleConnectCallback() {
                            @Override
                            public void onFailure(Exception exception) {
                                dfuCallback.onError("", 0, 0, "蓝牙连接失败");
                            }

                            @Override
                            public void onConnectSuccess(BluetoothGatt gatt, BleDevice device) {
                                super.onConnectSuccess(gatt, device);
                                dfuCallback.onDeviceConnected("");
                                String command = MoxaCommands.buildCheckCommand(device.getMac());
                                MoxaCommands.sendCommandLogged(command);
                                // The 500 ms delay separates the check command from starting DFU;
                                // dfuDevice is set only then, so isUpgrading turns true at that
                                // point.
                                RxApiService.delay(500, new RxApiService.DelayCallback() {
                                    @Override
                                    public void onDelayed() {
                                        dfuDevice = device;
                                        startDfuService(firmware, device);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    private void startDfuService(String firmwarePath, BleDevice result) {
        // 发送DFU动作广播
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(AppContext.getAppContext());
        // Posts the Nordic DFU library's broadcast action with action extra 0 through
        // LocalBroadcastManager, so only receivers in this app get it.
        Intent newIntent = new Intent("no.nordicsemi.android.dfu.broadcast.BROADCAST_ACTION");
        newIntent.putExtra("no.nordicsemi.android.dfu.extra.EXTRA_ACTION", 0);
        manager.sendBroadcast(newIntent);

        DfuServiceInitiator starter = new DfuServiceInitiator(result.getDevice().getAddress());
        // Keeps the bond, forces DFU, enables the buttonless Secure DFU option, and reads the
        // firmware zip from the given file path, not from a URI.
        starter.setKeepBond(true).setForceDfu(true).setDeviceName(result.getDevice().getName());
        starter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        starter.setZip(null, firmwarePath);
        Logger.d(logTag, "开始DFU升级");
        starter.start(AppContext.getAppContext(), DFUService.class);
    }

    /**
     * 向蓝牙发送数据
     *
     * @param msg            要发送的bytes
     * @param writeMsgResult 写蓝牙数据结果回调
     */
    public void writeData(byte[] msg, BleWriteCallback writeMsgResult) {
        // Returns silently until a connection exists and discoverCharacteristics has found a write
        // service.
        if (currentDevice == null || null == this.writeServiceUuid) {
            Logger.d(logTag, "收到Netty蓝牙数据,但设备不可用");
            return;
        }
        bleManager.write(bleDevice, writeServiceUuid.toString(), writeCharUuid.toString(), msg, writeMsgResult);
    }

    /**
     * 释放所有资源
     */
    public void release() {
        // resetState runs first and cancels pending messages, so no queued step runs against the
        // gatt while it is being closed.
        resetState();
        // 关闭蓝牙的gatt资源
        if (gatt != null) {
            Logger.d(logTag, "disConn 关闭gatt终端");
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
        onCleanup();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // 释放bleManager
        bleManager.destroy();
    }

    public boolean isUpgrading() {
        // True from the moment DFU is started in upgradeByDfu until resetState clears dfuDevice.
        return dfuDevice != null;
    }

    /**
     * 进入dfu模式
     */
    public void enterDfuMode(final BleDevice device, final ActionCallback callback) {
        if (callback == null) {
            return;
        }

        // Needs UUIDs from discoverDfuCharacteristics; without them it stops at once and sends no
        // write.
        if (this.dfuNotifyCharUuid == null || this.dfuNotifyServiceUuid == null) {
            Logger.d(logTag, "当前蓝牙没有可用的dfu服务");
            callback.onStop();
            return;
        }

        // Writes 0x01 to the DFU write characteristic. Retries continue until the counter reaches
        // 3, then the gatt is closed without reconnecting and onStop is called. The counter is
        // reset on success and when giving up.
        dfuRetryCount++;
        bleManager.write(device, dfuWriteServiceUuid.toString(), dfuWriteCharUuid.toString(), HexUtil.hexStringToBytes("01"), new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] data) {
                Logger.d(logTag, "当前蓝牙进入DFU模式！");
                dfuRetryCount = 0;
                // onStart runs on the main thread: directly when already there, otherwise posted
                // to it.
                if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
                    AppContext.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStart();
                        }
                    });
                } else {
                    callback.onStart();
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Logger.d(logTag, "蓝牙DFU模式失败：" + exception.getDescription());
                Logger.d(logTag, "蓝牙DFU模式失败：" + exception.toString());
                Logger.d(logTag, "蓝牙DFU模式失败：" + exception.getCode());
                if (dfuRetryCount >= 3) {
                    // Closes the gatt stored by the last connect, not the device argument, and
                    // asks for no reconnect.
                    closeGattAndReconnect(gatt, null);
                }
                if (dfuRetryCount < 3) {
                    enterDfuMode(device, callback);
                } else {
                    dfuRetryCount = 0;
                    callback.onStop();
                }
            }
        });
    }

    private void subscribeNotify() {
        Logger.d(logTag, "订阅通知");
        // Missing UUIDs mean discoverCharacteristics found no usable service; the link is stopped
        // and the caller gets onFailure.
        if (this.notifyCharUuid == null || this.writeCharUuid == null) {
            Logger.d(logTag, "没有找到可用服务");
            handler.sendEmptyMessage(4);
            RuntimeException error = new RuntimeException("蓝牙设备不可用");
            connectCallback.onFailure(error);
            return;
        }

        // The library connection state is checked on bleDevice, which connectDevice sets on
        // success and resetState clears.
        boolean isConnected = InstanceHolder.initBleManager().isConnected(bleDevice);
        if (!isConnected) {
            handler.sendEmptyMessage(4);
            return;
        }

        InstanceHolder.initBleManager().notify(bleDevice, notifyServiceUuid.toString(), notifyCharUuid.toString(), new BleNotifyCallback() {
            @Override
            public void onNotifyFailure(BleException exception) {
                Logger.d(logTag, "订阅通知失败！" + exception.getCode());
                Logger.d(logTag, "订阅通知失败:" + exception.getDescription());
                // Up to three resubscribes, each 100 ms after a failure; the next failure goes to
                // case 5 as a connect timeout.
                if (notifyRetryCount < 3) {
                    notifyRetryCount++;
                    handler.sendEmptyMessageDelayed(2, 100);
                } else {
                    handler.sendEmptyMessage(5);
                }
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                String msg = HexUtil.formatHexString(data);
                Logger.d(logTag, "订阅通知: " + msg);
                onNotifyData(data);
            }

            @Override
            public void onNotifySuccess() {

            }
        });
    }

    /**
     * 设置是否启用自动检查版本
     *
     * @param enabled true - 启用自动检查版本
     */
    public void setAutoVersionCheck(boolean enabled) {
        this.versionCheckEnabled = enabled;
        // Setting true does not clear versionChecked, so automatic checking resumes only after
        // resetState.
        if (!enabled) {
            versionChecked = true;
        }
    }

    // 收到通知
    private void onNotifyData(byte[] result) {
        String data = HexUtil.formatHexString(result);
        // Notifications whose hex text begins with "0000" are dropped before any other handling.
        if (data.startsWith("0000")) {
            return;
        }
        Logger.d(logTag, "订阅通知: " + data);

        // Precedence reads this as !versionCheckEnabled || (versionChecked && versionVerified);
        // either way data goes to onMessage and is not parsed.
        if (!versionCheckEnabled || versionChecked && versionVerified.get()) {
            if (connectCallback != null) {
                connectCallback.onMessage(data);
            }
            return;
        }

        // substring(18, 20) is one byte's hex pair; with two hex characters per byte that is byte
        // 9, and the text must be at least 20 characters long.
        if ("1a".equalsIgnoreCase(data.substring(18, 20))) {
            Logger.d(logTag, "收到版本：" + data);

            // 蓝牙的类型
            int mBleType = Integer.parseInt(data.substring(20, 22), 16);
            Logger.d(logTag, "蓝牙的类型：" + mBleType);

            // Bytes 12 and 13 form major plus minor/100, for example 2 and 5 give 2.05.
            float arg_bleVersion = (result[12] & 0xFF) + (result[13] & 0xFF) / 100F;
            Logger.d(logTag, "检查到蓝牙的版本: " + arg_bleVersion);

            // Cancels the next queued query once a version reply arrives.
            handler.removeMessages(3);
            if (!versionChecked) {
                versionChecked = true;
                if (!versionQuerying.get()) {
                    checkVersionOnServer(arg_bleVersion, mBleType);
                }
            }
        }

        // 只请求一次版本检查
        if (!versionChecked) {
            handler.sendEmptyMessageDelayed(3, 100);
        }
    }

    private void checkVersionOnServer(float arg_bleVersion, final int mBleType) {
        versionQuerying.set(true);
        // The server gets the device type plus one, so type 3 is sent as 4.
        versionApi.requestVersion(mBleType + 1, arg_bleVersion)
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(logTag) {
                    @Override
                    public void onSuccess(Object datas) {
                        BleVersionBean.DataBean data = (BleVersionBean.DataBean) datas;
                        versionVerified.set(true);
                        versionQuerying.set(false);
                        // Clears the queue before the result is queued, so the clear cannot drop
                        // message 9.
                        handler.removeCallbacksAndMessages(null);
                        Logger.d(TAG, "data.version: " + data.version
                                + ", arg_bleVersion: " + arg_bleVersion);
                        Logger.d(TAG, String.valueOf(data.version > arg_bleVersion));
                        final BleConnSucResultBean bleResult = new BleConnSucResultBean(
                                mBleType, String.valueOf(data.version), currentDevice, data.version > arg_bleVersion, data.usable, data.path, mac, data.content);
                        Logger.d(TAG, "arg_bleVersion: " + bleResult.toString());

                        // Example: device 2.05 against server 2.10 with a path posts onResult at
                        // once with an upgrade flagged; device 2.10 against server 2.10 goes
                        // through message 9 after 1 s.
                        if (arg_bleVersion >= data.version || TextUtils.isEmpty(data.path)) {
                            Message msg = Message.obtain(handler, 9);
                            msg.obj = bleResult;
                            msg.what = 9;
                            handler.sendMessageDelayed(msg, 1000);
                        } else {
                            AppContext.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Logger.d(TAG, "method_CompareVersionWithServer");
                                    connectCallback.onResult(bleResult);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        versionQuerying.set(false);
                        // Code 300 is handled as already up to date: the result reports no new
                        // version, and passthrough mode starts because versionVerified is set.
                        if (errCode == 300) { // 是最新版本
                            Logger.d(TAG, "蓝牙已经是最新版本了");
                            versionVerified.set(true);
                            handler.removeCallbacksAndMessages(null);
                            if (connectCallback != null) {
                                BleConnSucResultBean result = new BleConnSucResultBean();
                                result.isHasNewVersion = false;
                                result.targetConnBle = currentDevice;
                                result.mBleType = mBleType;
                                connectCallback.onResult(result);
                            }
                        } else {
                            versionVerified.set(false);
                            // Any other error resets state, queues a stop, then calls onStart on
                            // the main thread.
                            resetState();
                            // 查询失败
                            Logger.d(TAG, "蓝牙查询版本失败");
                            Logger.d(TAG, String.format(Locale.CHINA, "errCode=%s,errMsg=%s", errCode, errMsg));
                            handler.sendEmptyMessage(4);
                            AppContext.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    connectCallback.onStart();
                                }
                            });
                        }
                    }
                });
    }

    private void startScanning(final String targetName) {
        // Overrides the fixed rule with scanTimeout, so this scan lasts the requested time.
        bleManager.initScanRule(new BleScanRuleConfig.Builder()
                .setScanTimeOut(scanTimeout)
                .build());
        bleManager.scan(new com.clj.fastble.callback.BleScanCallback() {
            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // The same list object is cleared and refilled on each scan, so a list handed to a
                // callback earlier changes with the next scan.
                if (scannedDevices == null) {
                    scannedDevices = new LinkedList<>();
                } else {
                    scannedDevices.clear();
                }
                Logger.d(logTag, "扫描蓝牙完成");
                if (scanResultList == null || scanResultList.size() == 0) {
                    Logger.d(logTag, "没有发现目标蓝牙：" + targetName);
                    // true means the scan returned nothing at all; false below means it returned
                    // only devices without a name.
                    scanCallback.onScanStateChanged(true);
                } else {
                    for (BleDevice result2 : scanResultList) {
                        if (!TextUtils.isEmpty(result2.getName())) {
                            scannedDevices.add(result2);
                        }
                    }
                    if (scannedDevices.size() == 0) {
                        scanCallback.onScanStateChanged(false);
                    } else {
                        scanCallback.onScanResult(scannedDevices);
                    }
                }
            }

            @Override
            public void onScanning(BleDevice result) {
            }

            @Override
            public void onScanStarted(boolean hasCompleted) {

            }
        });
    }

    private void connectDevice(final BleDevice target, final BleConnectCallback callback) {
        if (target == null) {
            return;
        }
        Logger.d(logTag, "连接蓝牙设备：" + target.getDevice().getAddress());
        bleManager.connect(target, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Logger.d(logTag, "连接出错：" + exception.toString());
                // Each failure before the limit reschedules the connect through scheduleConnect,
                // which also clears the pending timeout; the next connect message arms a new one.
                if (connectRetries.get() < 3) {
                    Logger.d(logTag, "连接失败码：" + exception.getCode());
                    Logger.d(logTag, "连接失败：" + exception.toString());
                    connectRetries.addAndGet(1);
                    scheduleConnect(target);
                } else {
                    resetState();
                    connectCallback.onFailure(new RuntimeException("连接错误码：" + exception.getCode()));
                }
            }

            @Override
            public void onConnectSuccess(final BleDevice connectedDevice, BluetoothGatt bluetoothGatt, int status) {
                // Shared with onServicesDiscovered so only the first success path stores state and
                // notifies the callback.
                if (gattConnected.get()) {
                    return;
                }
                gattConnected.set(true);
                // Removing all messages here also cancels the 10 s timeout armed by case 1.
                handler.removeCallbacksAndMessages(null);
                gatt = bluetoothGatt;
                Logger.d(logTag, "连接成功:发现可用服务");
                currentDevice = connectedDevice;
                bleDevice = target;
                callback.onConnectSuccess(bluetoothGatt, connectedDevice);
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice result, BluetoothGatt gatt1, int connectStatus) {
                Logger.d(logTag, "断开连接了：status = " + connectStatus + " 蓝牙名 = " + result.getName());

                // onFinish is delivered on the main thread for every disconnect, active or not,
                // and the connection state is not reset here.
                if (connectCallback != null) {
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        connectCallback.onFinish();
                    } else {
                        AppContext.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                connectCallback.onFinish();
                            }
                        });
                    }
                }

                if ((target.getDevice()) != null) {
                    Logger.d(logTag, "断开连接了：蓝牙名 = " + target.getDevice().getName());
                    Logger.d(logTag, "断开连接了：蓝牙address = " + target.getDevice().getAddress());
                }
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int errCode, int newState) {
                Logger.d(logTag, "蓝牙连接状态改变：status = " + errCode + " newState = " + newState);
                // On status 133 the gatt is closed and the same target is reconnected 500 ms later
                // through message 1.
                if (errCode == 133) {
                    // Reconnects for the same target continue without counting toward
                    // connectRetries.
                    closeGattAndReconnect(bluetoothGatt, target);
                }
            }

            // This path reports success as well and shares the gattConnected guard, so the
            // callback gets onConnectSuccess only once.
            @Override
            public void onServicesDiscovered(BluetoothGatt gattService, int status) {
                if (gattConnected.getAndSet(true)) {
                    return;
                }
                handler.removeCallbacksAndMessages(null);
                gatt = gattService;
                Logger.d(logTag, "连接成功:发现可用服务");
                currentDevice = target;
                bleDevice = target;
                callback.onConnectSuccess(gattService, target);
            }
        });
    }

    public void closeGattAndReconnect(BluetoothGatt bluetoothGatt, BleDevice deviceNeedReConn) {
        // With a null gatt even pending messages stay queued.
        if (bluetoothGatt == null) {
            return;
        }
        Logger.d(logTag, "mBluetoothGatt closed");
        bluetoothGatt.disconnect();
        bluetoothGatt.close();
        // Clears every pending step, including the timeout, before an optional reconnect is
        // queued.
        handler.removeCallbacksAndMessages(null);
        Logger.d(logTag, "蓝牙连接资源已经释放");
        if (deviceNeedReConn == null) {
            return;
        }
        Logger.d(logTag, "释放资源后，重新连接蓝牙");
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = deviceNeedReConn;
        handler.sendMessageDelayed(msg, 500);
    }

    /**
     * Only services whose UUID string starts with "8e40" are searched; if several characteristics
     * qualify, the last writable and last notifiable one found are kept.
     */
    public void discoverDfuCharacteristics(BluetoothGatt gattService) {
        List<BluetoothGattService> serviceList = gattService.getServices();
        String tempUuidStr;
        for (BluetoothGattService service : serviceList) {
            tempUuidStr = service.getUuid().toString();
            if (!tempUuidStr.startsWith(dfuServiceUuidPrefix)) {
                continue;
            }
            List<BluetoothGattCharacteristic> list = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : list) {
                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    dfuWriteCharUuid = characteristic.getUuid();
                    dfuWriteServiceUuid = service.getUuid();
                    Logger.d(logTag, "dfu写UUID:" + characteristic.getUuid());
                    Logger.d(logTag, "dfu写UUID服务:" + service.getUuid());
                }

                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    dfuNotifyCharUuid = characteristic.getUuid();
                    dfuNotifyServiceUuid = service.getUuid();
                    Logger.d(logTag, "dfu通知UUID:" + characteristic.getUuid());
                    Logger.d(logTag, "dfu通知UUID服务:" + service.getUuid());
                    // Enables notification on the local gatt object; the library subscription is
                    // made later on the main thread.
                    boolean enableNotifyRet = gattService.setCharacteristicNotification(characteristic, true);
                    Logger.d(logTag, "启用蓝牙通知成功？" + enableNotifyRet);
                }
            }
        }

        // 在主线程订阅DFU通知
        AppContext.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (null != dfuNotifyServiceUuid && null != dfuNotifyCharUuid) {
                    // Subscribes on bleDevice with the no-op notifyCallback, so DFU notifications
                    // are received but not acted on.
                    bleManager.notify(bleDevice, dfuNotifyServiceUuid.toString(), dfuNotifyCharUuid.toString(), notifyCallback);
                }
            }
        });
    }

    /**
     * Uses every service not starting with "0000" or "8e40"; the last writable and last notifiable
     * characteristics found become the working UUIDs, which may come from different services.
     */
    public void discoverCharacteristics(BluetoothGatt gattService) {
        List<BluetoothGattService> serviceList = gattService.getServices();
        String tempUuidStr;
        for (BluetoothGattService service : serviceList) {
            tempUuidStr = service.getUuid().toString();
            if (tempUuidStr.startsWith(ignoredServicePrefix) ||
                    tempUuidStr.startsWith(dfuServiceUuidPrefix)) {
                continue;
            }
            Logger.d(logTag, "服务名：" + service.getUuid());
            List<BluetoothGattCharacteristic> list = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : list) {

                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                    writeCharUuid = characteristic.getUuid();
                    writeServiceUuid = service.getUuid();
                }

                if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                    notifyCharUuid = characteristic.getUuid();
                    notifyServiceUuid = service.getUuid();
                    boolean enableNotifyRet = gattService.setCharacteristicNotification(characteristic, true);
                    Logger.d(logTag, "启用蓝牙通知成功？" + enableNotifyRet);
                }
            }
        }
        // Subscription runs 100 ms later and the first version query 500 ms later, so the query is
        // sent after the notify request.
        handler.sendEmptyMessageDelayed(2, 100);
        if (this.versionCheckEnabled) {
            handler.sendEmptyMessageDelayed(3, 500);
        }
    }

    private void scheduleConnect(BleDevice device) {
        handler.removeCallbacksAndMessages(null);
        // Any existing gatt is closed first, so a new connect never runs on top of an older one.
        if (gatt != null) {
            Logger.d(logTag, "当前有终端已经连接，断开！");
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }

        // 如果已经连接了，就断开
        if (InstanceHolder.initBleManager().isConnected(device)) {
            Logger.d(logTag, "当前状态已经连接了，断开，重新连接");
            InstanceHolder.initBleManager().disconnect(device);
        }
        Logger.d(logTag, "延迟后连接");
        // Message 1 runs 500 ms later and arms the 10 s timeout before connecting.
        Message msg = Message.obtain(handler, 1);
        msg.what = 1;
        msg.obj = device;
        handler.sendMessageDelayed(msg, 500);
    }

    private void restartScan(String targetName) {
        if (this.gatt != null) {
            Logger.d(logTag, "当前扫描时，有终端已经连接，断开！");
            this.gatt.disconnect();
            this.gatt.close();
            this.gatt = null;
        }
        // The current device reference is saved before resetState clears bleDevice, so the right
        // device is still disconnected.
        if (InstanceHolder.initBleManager().isConnected(bleDevice)) {
            BleDevice connectedDevice = bleDevice;
            resetState();
            InstanceHolder.initBleManager().disconnect(connectedDevice);
        }

        Message msg = Message.obtain(handler, 0);
        msg.what = 0;
        msg.obj = targetName;
        // The scan starts 300 ms after any disconnect above.
        handler.sendMessageDelayed(msg, 300);
    }

    /**
     * 发送获取版本命令给蓝牙
     */
    private void sendEnterDfuCommand() {
        byte[] data;
        String dataType = "0f02";
        // The device MAC without colons gives 12 hex characters, so with the prefix and suffix the
        // string is 28 hex characters, which is exactly 14 bytes.
        String destBle = currentDevice.getDevice().getAddress().replaceAll(":", "");
        String deviceId = dataType + "ff" + destBle;
        String str = deviceId + "7e00000000";
        data = buildCommandFrame(str);
        // Goes through writeData, so nothing is sent until write UUIDs exist.
        writeData(data, commandCallback);
    }

    /**
     * Builds a 15-byte frame: the first 14 bytes are copied from the hex string and byte 14 is
     * their XOR; input shorter than 14 bytes ends up in the catch and returns null.
     */
    public byte[] buildCommandFrame(String content) {
        try {
            byte[] widids = HexUtil.hexStringToBytes(content);
            byte[] result = new byte[15];
            for (int i = 0; i < result.length - 1; i++) {
                result[i] = widids[i];
            }
            // 前14个字节异或作为校验位
            byte checkByth = widids[0];
            for (int i = 1; i < 14; i++) {
                checkByth ^= widids[i];
            }
            result[result.length - 1] = checkByth;
            return result;
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clears counters, the connection guard, device references and the whole handler queue; UUID
     * fields and callbacks are kept.
     */
    private void resetState() {
        connectRetries.set(0);
        versionChecked = false;
        gattConnected.set(false);
        notifyRetryCount = 0;
        bleDevice = null;
        dfuDevice = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Empty here; case 4 and release both call it during teardown.
     */
    public void onCleanup() {
    }
}
