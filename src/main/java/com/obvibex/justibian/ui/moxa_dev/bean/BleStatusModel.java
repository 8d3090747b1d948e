/*
 * Keeps the live state of the connected device: the BleDevice, power, shake, burning and
 * thermotherapy flags, the current levels, battery, remaining heat time and a per-level usage
 * tally. Integer readings start at -1, meaning nothing has been read yet. reset clears only the
 * run flags and the temperature, so the device, battery and tally survive it. getBleName,
 * isVipDevice and getUserUsedTrackDataBean read mBleDevice, so isValid should be true before they
 * are called. getUserUsedTrackDataBean turns the tally into a MoxaDevRunningRecorderBean with the
 * MAC, the shortened name and the stored phone.
 */
package com.obvibex.justibian.ui.moxa_dev.bean;

import android.text.TextUtils;
import android.util.SparseIntArray;

import com.clj.fastble.data.BleDevice;
import com.obvibex.justibian.bean.MoxaDevRunningRecorderBean;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.ui.moxa_dev.protocol.MoxaCommands;
import com.obvibex.justibian.util.PreferenceStore;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 灸电连接蓝牙状态数据模型
 * <p>
 */

public class BleStatusModel {
    private BleDevice mBleDevice;
    /**
     * Only the power-off flag is atomic; every other field is a plain field with no
     * synchronization.
     */
    private AtomicBoolean flag_isPowerOff = new AtomicBoolean(false);
    private boolean flag_isShakeModelOpen, flag_isHasQueryRunningStatus, flag_isMoxaBurnning;
    /**
     * Therapy starts out usable, and reset does not change this flag.
     */
    private boolean flag_isTherapyCanUse = true;
    private boolean flag_isThermothrapyModelOpen;
    /**
     * These readings stay at -1 until a setter stores a value; reset later sets only the
     * temperature, and it sets it to AppConfig.minTemperature rather than back to -1.
     */
    private int flag_currShakeFrequencyStrength = -1;
    private int flag_currMoxaNeedleTemperature = -1;
    private int flag_CurrBatteryLevel = -1;
    /**
     * Starts at -1 until setCurrRemainderTime is called, and reset leaves it unchanged.
     */
    private int mCurrRemainderTime = -1;   //充电电池剩余可用的总的加热时间
    /**
     * Keys are temperature levels 0 to 8 plus the SHAKE_COUNT_KEY and STICK_COUNT_KEY entries; those two
     * must stay outside 0 to 8 or they would be read as levels.
     */
    private SparseIntArray mUserUsedTrackData = new SparseIntArray();   //用来跟踪每次的温度的,使用时间情况

    public void setCurrRemainderTime(int mCurrRemainderTime) {
        this.mCurrRemainderTime = mCurrRemainderTime;
    }

    public boolean isShakeModelOpen() {
        return flag_isShakeModelOpen;
    }

    public void setShakeModelOpen(boolean shakeModelOpen) {
        flag_isShakeModelOpen = shakeModelOpen;
    }

    public boolean isHasQueryRunningStatus() {
        return flag_isHasQueryRunningStatus;
    }

    public void setIsHasQueryRunningStatus(boolean queryRunningStatus) {
        flag_isHasQueryRunningStatus = queryRunningStatus;
    }

    public boolean isMoxaBurnning() {
        return flag_isMoxaBurnning;
    }

    public void setIsMoxaBurnning(boolean moxaBurnning) {
        flag_isMoxaBurnning = moxaBurnning;
    }

    public boolean isTherapyCanUse() {
        return flag_isTherapyCanUse;
    }

    public void setIsTherapyCanUse(boolean therapyCanUse) {
        flag_isTherapyCanUse = therapyCanUse;
    }

    public boolean isThermothrapyModelOpen() {
        return flag_isThermothrapyModelOpen;
    }

    public void setThermothrapyModelOpen(boolean thermothrapyModelOpen) {
        flag_isThermothrapyModelOpen = thermothrapyModelOpen;
    }

    public boolean isPowerOff() {
        return flag_isPowerOff.get();
    }

    public void setPowerOff(boolean powerOff) {
        flag_isPowerOff.set(powerOff);
    }

    public int getCurrShakeFrequencyStrength() {
        return flag_currShakeFrequencyStrength;
    }

    public void setCurrShakeFrequencyStrength(int currShakeFrequencyStrength) {
        flag_currShakeFrequencyStrength = currShakeFrequencyStrength;
    }

    public int getCurrBatteryLevel() {
        return flag_CurrBatteryLevel;
    }

    public void setCurrBatteryLevel(int currBatteryLevel) {
        this.flag_CurrBatteryLevel = currBatteryLevel;
    }

    public int getCurrMoxaNeedleTemperature() {
        return flag_currMoxaNeedleTemperature;
    }

    public void setCurrMoxaNeedleTemperature(int currMoxaNeedleTemperature) {
        flag_currMoxaNeedleTemperature = currMoxaNeedleTemperature;
    }

    public BleDevice getBleDevice() {
        return mBleDevice;
    }

    public void setBleDevice(BleDevice bleDevice) {
        mBleDevice = bleDevice;
    }

    /**
     * The device, battery level, shake strength, remaining time, the therapy and thermotherapy
     * flags and the usage tally all survive this call. After it, the temperature reads as the
     * lowest level instead of unknown.
     */
    public void reset() {
        flag_isPowerOff.set(false);
        flag_isShakeModelOpen = false;
        flag_isHasQueryRunningStatus = false;
        flag_isMoxaBurnning = false;
        flag_currMoxaNeedleTemperature = AppConfig.minTemperature;
    }

    /**
     * 用来判断当前的状态是否有效
     *
     * @return
     */
    public boolean isValid() {
        // Validity rests only on a device having been set, not on any reading being present.
        return mBleDevice != null;
    }

    /**
     * 获取连接蓝牙的灸电的名字
     *
     * @return
     */
    public String getBleName() {
        // Keeps the part up to and including the first "_", then appends the last six characters:
        // "MX_A1B2C3D4" gives "MX_B2C3D4", and "A1B2C3D4" gives "B2C3D4". A null device or empty
        // getName() gives "".
        return getBleName(mBleDevice);
    }

    /**
     * The device is passed in, so this overload also works for a device other than the stored one.
     * Math.max keeps the start index at 0 for names shorter than six characters, so "ABC" is
     * returned whole.
     */
    public String getBleName(BleDevice bleDevice) {
        if (bleDevice == null || TextUtils.isEmpty(bleDevice.getName())) {
            return "";
        } else {
            String tempBleName = bleDevice.getName();
            if (!tempBleName.contains("_")) {
                return tempBleName.substring(Math.max(0, tempBleName.length() - 6), tempBleName.length());
            } else {
                return tempBleName.substring(0, tempBleName.indexOf("_") + 1).concat(tempBleName.substring(Math.max(0, tempBleName.length() - 6), tempBleName.length()));
            }
        }
    }

    public int getCurrRemainderTime() {
        return mCurrRemainderTime;
    }

    /**
     * Needs mBleDevice set; matches a getName() value starting with "ju" in any case, e.g. "JU_123456".
     */
    public boolean isVipDevice() {
        return !TextUtils.isEmpty(mBleDevice.getName()) && mBleDevice.getName().toLowerCase().matches("^(ju).*");
    }

    /**
     * put replaces any earlier value for the key, so callers must pass the running total, not an
     * increment.
     */
    public void setUserUsedTrackData(int key, int value) {   //温度档位的数值是0~8
        mUserUsedTrackData.put(key, value);
    }

    /**
     * Returns the live array itself, so changes made through it alter this model's tally.
     */
    public SparseIntArray getUserUsedTrackData() {
        return mUserUsedTrackData;
    }

    public MoxaDevRunningRecorderBean getUserUsedTrackDataBean(){
        MoxaDevRunningRecorderBean recorderBean = new MoxaDevRunningRecorderBean();

        // Throws if no device has been set.
        recorderBean.setDeviceMac(mBleDevice.getMac());
        recorderBean.setDeviceSerial(getBleName());
        recorderBean.setUseMobile(PreferenceStore.getPhone());
        // Missing counts default to 0, and all counts are sent as strings.
        recorderBean.setVibrationFrequency(String.valueOf(mUserUsedTrackData.get(MoxaCommands.CommandCodes.SHAKE_COUNT_KEY, 0)));
        recorderBean.setMugwortNumber(String.valueOf(mUserUsedTrackData.get(MoxaCommands.CommandCodes.STICK_COUNT_KEY, 0)));

        LinkedList<MoxaDevRunningRecorderBean.HyperthermiaRecordBean> hyperthermiaRecord = new LinkedList<>();
        // Always builds nine entries, one for each level from 0 to 8, including levels never used.
        for (int i =0;i<=8;i++) {
            MoxaDevRunningRecorderBean.HyperthermiaRecordBean recordBean = new MoxaDevRunningRecorderBean.HyperthermiaRecordBean();
            int usedTime = mUserUsedTrackData.get(i, 0);
            // Level 3 becomes minTemperature + 3; an unused level gets the duration "0".
            int trueTemperature = AppConfig.minTemperature + i;
            recordBean.setTemperature(String.valueOf(trueTemperature));
            recordBean.setDuration(String.valueOf(usedTime));
            hyperthermiaRecord.add(recordBean);
        }

        recorderBean.setHyperthermiaRecord(hyperthermiaRecord);
        return recorderBean;
    }
}
