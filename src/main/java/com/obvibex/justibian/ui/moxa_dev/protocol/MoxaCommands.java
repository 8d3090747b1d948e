/*
 * Builds hex command strings for a BLE device and sends them, and parses hex notifications back
 * into MoxaDevStateCallback events. Every command is COMMAND_PREFIX, the address with colons
 * removed, a two-character code, then an eight-character payload. The send methods turn that
 * string into a frame with BleDfuManager.buildCommandFrame and write it through
 * BleDfuManager.writeData. dispatchNotification reads the code from the position where those
 * builders put it and picks the callback. Results reach callbacks on the main thread, except the
 * 3c, 3d and 3e replies, which run on the calling thread.
 */
package com.obvibex.justibian.ui.moxa_dev.protocol;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.text.TextUtils;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.ui.moxa_dev.listener.MoxaDevStateCallback;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;

import java.util.Locale;

/**
 * @Description: 蓝牙命令设置
 */
public class MoxaCommands {

    private static final String TAG = MoxaCommands.class.getSimpleName();

    /**
     * 蓝牙前缀
     */
    private static final String COMMAND_PREFIX = "0f02bb";

    // 各模式的命令码
    /**
     * 震动
     */
    private static final String CMD_CODE_VIBRATE = "31";
    /**
     * 关闭
     */
    private static final String CMD_CODE_CLOSE = "34";
    /**
     * 设置时间
     */
    private static final String CMD_CODE_SETTING_TIME = "3b";

    /**
     * Each query code is its base code plus 100, written as two lowercase hex digits: 0x3c is 60,
     * plus 100 is 160, giving "a0". In the same way 3d gives "a1" and 3e gives "a2".
     */
    private static final String CMD_CODE_QUERY_SHAKE_COUNT = String.format("%02x", Integer.parseInt("3c", 16) + 100);
    private static final String CMD_CODE_QUERY_STICK_COUNT = String.format("%02x", Integer.parseInt("3d", 16) + 100);
    private static final String CMD_CODE_QUERY_LEVEL_MINUTES = String.format("%02x", Integer.parseInt("3e", 16) + 100);

    /**
     * 查询系统状态
     */
    private static final String CMD_CODE_SYNC_INFO = "9f";

    /**
     * Each value is the String.hashCode of a code and matches the first argument of
     * onUsageCountChanged for 3c/3d replies: "3c" gives 1680, "3d" gives 1681.
     */
    public interface CommandCodes {
        int STICK_COUNT_KEY = "3d".hashCode();
        int SHAKE_COUNT_KEY = "3c".hashCode();
    }

    /**
     * 发送 3个模式代码命令
     *
     * @param macAddress 设备地址
     */
    public static void sendCodeCommands(String macAddress) {
        // An empty address sends nothing. Otherwise three queries with a zero payload are written
        // one after another, without waiting for any write to finish, and each outcome is only
        // logged.
        if (TextUtils.isEmpty(macAddress))
            return;
        macAddress = stripColons(macAddress);
        String queryShakeCount = String.format(Locale.CHINA, "%s%s%s00000000", COMMAND_PREFIX, macAddress,
                CMD_CODE_QUERY_SHAKE_COUNT);
        String queryStickCount = String.format(Locale.CHINA, "%s%s%s00000000", COMMAND_PREFIX, macAddress,
                CMD_CODE_QUERY_STICK_COUNT);
        String queryLevelMinutes = String.format(Locale.CHINA, "%s%s%s00000000", COMMAND_PREFIX, macAddress,
                CMD_CODE_QUERY_LEVEL_MINUTES);
        sendCommandLogged(queryShakeCount);
        sendCommandLogged(queryStickCount);
        sendCommandLogged(queryLevelMinutes);
    }

    /**
     * 构建 查询 指令
     *
     * @param mac 硬件地址
     * @return 指令内容
     */
    public static String buildInfoQuery(String mac) {
        // With the address AA:BB:CC:DD:EE:FF this returns "0f02bbAABBCCDDEEFF9f00000000". An empty
        // address returns "", which the send methods ignore.
        if (TextUtils.isEmpty(mac))
            return "";
        mac = stripColons(mac);
        return String.format(Locale.CHINA, "%s%s%s00000000", COMMAND_PREFIX, mac,
                CMD_CODE_SYNC_INFO);
    }

    /**
     * 去除 ":"
     */
    private static String stripColons(String str) {
        // Null and empty input both give "". replaceAll treats ":" as a regex, which matches only
        // the literal colon.
        if (TextUtils.isEmpty(str))
            return "";
        if (str.contains(":"))
            str = str.replaceAll(":", "");
        return str;
    }

    /**
     * 构建档位设置指令
     *
     * @param mac 硬件地址
     * @param pos 档位
     * @return 指令内容
     */
    public static String buildVibrateCommand(String mac, int pos) {
        // A level outside 0..3 falls back to 0 instead of being rejected. The level is written
        // with %02d after the fixed "000001", so level 2 becomes "02". The string is logged, then
        // built again for the return value.
        if (pos < 0 || pos > 3)
            pos = 0;
        if (TextUtils.isEmpty(mac))
            return "";

        mac = stripColons(mac);
        String command = String.format(Locale.CHINA, "%s%s%s000001%02d", COMMAND_PREFIX, mac,
                CMD_CODE_VIBRATE, pos);
        Logger.d(TAG, "控制震动：" + command);
        return String.format(Locale.CHINA, "%s%s%s000001%02d", COMMAND_PREFIX, mac, CMD_CODE_VIBRATE,
                pos);
    }

    /**
     * 关闭模式
     *
     * @param shutDown 指令值标志
     * @param mac      设备硬件地址
     * @param callback 回调
     */
    public static void sendCloseMode(boolean shutDown, String mac, BleWriteCallback callback) {
        // shutDown is passed straight through as sendModeCommand's turnOn argument, so shutDown
        // true writes flag "00" and false writes "01".
        sendModeCommand(mac, CMD_CODE_CLOSE, shutDown, callback);
    }

    /**
     * Sends the vibrate code with flag "00" and end code "00". No level is included, unlike
     * buildVibrateCommand.
     */
    public static void sendVibrateCommand(String deviceAddress, BleWriteCallback callback) {
        sendModeCommand(deviceAddress, CMD_CODE_VIBRATE, true, callback);
    }

    /**
     * 查询系统状态
     *
     * @param mac 硬件地址
     * @return 指令
     */
    public static String buildStatusQuery(String mac) {
        // Builds the same string as buildInfoQuery: code 9f with a zero payload.
        if (TextUtils.isEmpty(mac))
            return "";
        mac = stripColons(mac);
        return String.format(Locale.CHINA, "%s%s%s00000000", COMMAND_PREFIX, mac,
                CMD_CODE_SYNC_INFO);
    }

    /**
     * 构建 设置时间 指令
     *
     * @param mac 硬件地址
     * @return 指令内容
     */
    public static String buildSetTimeCommand(String mac, int timeCode) {
        if (TextUtils.isEmpty(mac))
            return "";
        mac = stripColons(mac);
        // The time fills the payload as eight lowercase hex digits, so 600 becomes "00000258". A
        // negative value is written in two's complement, so -1 becomes "ffffffff".
        String command = String.format(Locale.CHINA, "%s%s%s%08x", COMMAND_PREFIX, mac,
                CMD_CODE_SETTING_TIME, timeCode);
        return command;
    }

    /**
     * 用于验证设备是Moxa智能设备
     *
     * @param mac HW Address
     * @return 验证指令
     */
    public static String buildCheckCommand(String mac) {
        if (TextUtils.isEmpty(mac))
            return "";
        mac = stripColons(mac);
        // Uses code "01" with payload "00000001"; replies with code "01" are routed to
        // onPowerChanged.
        return String.format(Locale.CHINA, "%s%s0100000001", COMMAND_PREFIX, mac);
    }

    /**
     * 发送带回调的指令
     *
     * @param command  发送指令的内容
     * @param callback 回调
     */
    public static void sendWithCallback(String command, final BleWriteCallback callback) {
        if (TextUtils.isEmpty(command))
            return;
        // Turns the hex string into frame bytes, then writes them. Both write callbacks pass the
        // result to the caller's callback on the main thread: directly if already there, otherwise
        // by posting. The callback is used without a null check, so callers must supply one;
        // sendModeCommand returns early when it is null.
        byte[] commandByte = BleDfuManager.getInstance().buildCommandFrame(command);
        BleDfuManager.getInstance().writeData(commandByte, new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                if (Looper.getMainLooper() == Looper.myLooper())
                    callback.onWriteFailure(exception);
                else {
                    AppContext.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onWriteFailure(exception);
                        }
                    });
                }
            }

            @Override
            public void onWriteSuccess(int progress, int total, byte[] justWrite) {
                if (Looper.getMainLooper() == Looper.myLooper())
                    callback.onWriteSuccess(progress, total, justWrite);
                else {
                    AppContext.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onWriteSuccess(progress, total, justWrite);
                        }
                    });
                }
            }
        });
    }

    /**
     * 不带回调，发送指令
     *
     * @param command 指令内容
     */
    public static void sendCommandLogged(String command) {
        if (TextUtils.isEmpty(command))
            return;
        byte[] commandByte = BleDfuManager.getInstance().buildCommandFrame(command);
        // The write result only reaches the log, so callers of this method learn nothing about
        // success or failure.
        BleDfuManager.getInstance().writeData(commandByte, new BleWriteCallback() {

            @Override
            public void onWriteFailure(BleException exception) {
                Logger.d(TAG, "指令：[ " + command + " ]发送失败！");
            }

            @Override
            public void onWriteSuccess(int progress, int total, byte[] justWrite) {
                Logger.d(TAG, "指令：[ " + command + " ]发送成功！");
            }
        });
    }

    /**
     * 构建 指令
     *
     * @param deviceAddr 硬件地址
     * @param value      数值
     * @return 指令内容
     */
    public static String buildModeValueCommand(String deviceAddr, int value) {
        // Matches a close command sent by sendModeCommand with turnOn false ("000001"), except
        // that the last byte is the caller's value instead of the configured temperature.
        if (TextUtils.isEmpty(deviceAddr))
            return "";
        deviceAddr = stripColons(deviceAddr);
        // The value is appended as at least two hex digits: 26 gives "1a", and 5 gives "05".
        return String.format(Locale.CHINA, "%s%s%s000001%02x", COMMAND_PREFIX, deviceAddr,
                CMD_CODE_CLOSE, value);
    }

    /**
     * @param turnOn      打开指令值标志[00|01]
     * @param macAddress  设备地址
     * @param commandCode 指令码
     * @param callback    写入回调
     */
    private static void sendModeCommand(String macAddress, String commandCode, boolean turnOn,
                                        BleWriteCallback callback) {
        // An empty address or a null callback sends nothing and reports nothing, so no failure
        // callback fires in that case.
        if (TextUtils.isEmpty(macAddress) || callback == null)
            return;

        macAddress = stripColons(macAddress);
        // turnOn true writes "00" and false writes "01". This flag is the second-to-last byte of
        // the payload.
        String openCommandFlag = turnOn ? "00" : "01";

        String command;
        String endCode = "00";
        // Only the close code ends with AppConfig.minTemperature in unpadded hex; every other mode
        // ends in "00".
        if (commandCode.equalsIgnoreCase(CMD_CODE_CLOSE))
            endCode = Integer.toHexString(AppConfig.minTemperature);
        // Layout: prefix, address, code, "0000", flag, end code. If AppConfig.minTemperature were
        // 40, the end code would be "28". A value below 16 gives one digit, which makes the
        // command one character shorter.
        command = String.format(Locale.CHINA, "%s%s%s0000%s%s", COMMAND_PREFIX, macAddress,
                commandCode, openCommandFlag, endCode);
        Logger.d(TAG, "关闭模式：" + command);

        sendWithCallback(command, callback);
    }

    /**
     * 通知处理
     *
     * @param notification         当前通知
     * @param moxaDevStateCallback 结果回调
     */
    public static void dispatchNotification(String notification, final MoxaDevStateCallback moxaDevStateCallback) {
        final String command, horState;
        // Notifications that start with "0000" are ignored. A notification shorter than 28
        // characters makes a substring call throw; the catch swallows it, so no callback fires.
        if (TextUtils.isEmpty(notification) || notification.startsWith("0000"))
            return;
        if (moxaDevStateCallback == null)
            return;
        try {
            // The fields are fixed two-character slices after the 18-character prefix and address:
            // the code at 18..20, then 20..22, 22..24, 24..26 and 26..28. Each case below reads
            // them differently, some as decimal and some as hex.
            command = notification.substring(18, 20);
            if (TextUtils.isEmpty(command))
                return;

            horState = notification.substring(20, 22);
            String actionCode = notification.substring(22, 24);
            String workingTime = notification.substring(24, 26);
            String temperature = notification.substring(26, 28);
            // A decimal parse of a field that holds hex letters throws NumberFormatException. Such
            // a reply is then dropped in the catch and never reaches the callback.
            switch (command) {
                case "3b":
                    // The whole four-byte payload is read as one hex number, so "00000258" gives
                    // 600. A payload of 80000000 or above exceeds int range, throws, and is
                    // dropped.
                    final int nonRechargingTime = Integer.parseInt(notification.substring(20, 28), 16);
                    // The callback runs directly when already on the main looper; from any other
                    // thread it is posted there. So this callback always runs on the main thread.
                    if (Looper.myLooper() == Looper.getMainLooper())
                        moxaDevStateCallback.onTimeChanged(nonRechargingTime);
                    else {
                        AppContext.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                moxaDevStateCallback.onTimeChanged(nonRechargingTime);
                            }
                        });
                    }
                    break;
                case "31":
                    // A working value of 1 or more counts as vibrating. The strength byte is read
                    // as decimal, so "03" gives 3.
                    boolean vibrating = Integer.parseInt(workingTime) >= 1;
                    final int strength = Integer.parseInt(temperature);
                    if (Looper.myLooper() == Looper.getMainLooper())
                        moxaDevStateCallback.onVibrationChanged(vibrating, strength);
                    else {
                        AppContext.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                moxaDevStateCallback.onVibrationChanged(vibrating, strength);
                            }
                        });
                    }
                    break;
                case "34":
                    boolean heating = Integer.parseInt(workingTime) >= 1;
                    // Unlike the vibrate case, the temperature byte is read as hex here, so "28"
                    // gives 40.
                    final int heatTemperature = Integer.parseInt(temperature, 16);
                    if (Looper.myLooper() == Looper.getMainLooper())
                        moxaDevStateCallback.onHeatChanged(heating, heatTemperature);
                    else {
                        AppContext.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                moxaDevStateCallback.onHeatChanged(heating, heatTemperature);
                            }
                        });
                    }
                    break;
                case "3c":
                case "3d": {
                    // The count spans three bytes, 22..28, read as hex, so "00012c" gives 300.
                    String countHex = notification.substring(22, 28);
                    final int count = Integer.parseInt(countHex, 16);
                    // The code equals CommandCodes.SHAKE_COUNT_KEY or STICK_COUNT_KEY.
                    final int code = command.hashCode();
                    // delivered on the calling thread
                    moxaDevStateCallback.onUsageCountChanged(code, count);
                    break;
                }
                case "01": {
                    // "00" at 26..28 reports the device powered off (the presenter takes the flag as
                    // isPowerOff); a device that is on answers the check with a non-zero value.
                    final int checkResult = Integer.parseInt(temperature);
                    if (Looper.myLooper() == Looper.getMainLooper())
                        moxaDevStateCallback.onPowerChanged(checkResult == 0);
                    else {
                        AppContext.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                moxaDevStateCallback.onPowerChanged(checkResult == 0);
                            }
                        });
                    }
                    break;
                }
                case "33": {
                    // Bytes 22..24, 24..26 and 26..28 are all read as decimal. The first sets
                    // frozen, the second sets burning, and the third is the battery level, so "50"
                    // gives 50.
                    boolean frozen = Integer.parseInt(actionCode) >= 1;
                    boolean burning = Integer.parseInt(workingTime) >= 1;
                    final int batteryLevel = Integer.parseInt(temperature);
                    if (Looper.myLooper() == Looper.getMainLooper())
                        moxaDevStateCallback.onRunningStatusChanged(batteryLevel, burning, frozen);
                    else {
                        AppContext.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                moxaDevStateCallback.onRunningStatusChanged(batteryLevel, burning, frozen);
                            }
                        });
                    }
                    break;
                }
                case "3e": // 查询硬件温度
                    Logger.d(TAG, "温度的原始蓝牙数据：" + notification);
                    // Reuses onUsageCountChanged, but the first argument is byte 20..22 parsed as
                    // hex instead of a code hashCode. That value is at most 255, so it never
                    // equals the 3c or 3d keys. The value comes from 22..28 as hex, and the
                    // callback runs on the calling thread.
                    String value = notification.substring(22, 28);
                    Logger.d(TAG, "截取的温度值 16进制:" + value);
                    final int hardwareTemperature = Integer.parseInt(value, 16);
                    moxaDevStateCallback.onUsageCountChanged(Integer.parseInt(horState, 16),
                            hardwareTemperature);
                    Logger.d(TAG, "截取的温度值 10进制显示:" + hardwareTemperature);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Any parse or index failure ends here with an empty log entry, and the notification
            // is discarded.
            Logger.d(TAG, "");
        }
    }

    /**
     * 判断定位服务是否打开
     *
     * @return 打开定位服务了则为true
     */
    public static boolean isGpsEnabled() {
        // Returns false when the location service is unavailable. Otherwise it checks only the GPS
        // provider, so network-only location counts as off.
        LocationManager locationManager = (LocationManager) AppContext.getAppContext()
                .getSystemService(Context.LOCATION_SERVICE);
        return locationManager != null
                && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
