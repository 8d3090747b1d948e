/*
 * Holds what a successful Bluetooth connection produced: the connected BleDevice plus the update
 * state found for its hardware version. All fields are public and mutable, so callers either fill
 * an empty instance field by field or pass everything through the full constructor.
 * isHasRecordFunction derives record support from mBleType alone and does not look at the version
 * fields.
 */
package com.obvibex.justibian.ui.moxa_dev.bean;

import android.support.annotation.Nullable;

import com.clj.fastble.data.BleDevice;

/**
 * 蓝牙连接消息结果的实体类
 * 包括是否有新版本已经存在，版本号，版本路径，是否强制更新，蓝牙设备实体类，是否有蓝牙记录功能
 * <p>
 */

public class BleConnSucResultBean {
    public String newVersion;
    public BleDevice targetConnBle;
    public boolean isHasNewVersion;  //是否有新版本已经存在
    public boolean isMustUpdate;
    public String newBleVersionUrl;   //新版本的电程锁版本路径, 如果没有新版本,则是null
    @Nullable
    public String newBleHardWareZipFilePath; //新版本的电程锁版本zip包下载到本地的路径,没有新版本时,此对象为null
    public String newVersionDesc;  //新版本的升级说明描述
    /**
     * Zero means the device has no record function and any other value means it has one, as
     * isHasRecordFunction decides; the no-argument constructor leaves it at 0.
     */
    public int mBleType;   //蓝牙记录版本的字段是这个版本号

    public BleConnSucResultBean(){}

    public BleConnSucResultBean(int mBleType, String newVersion, BleDevice targetConnBle, boolean isHasNewVersion,
                                boolean isMustUpdate, String newBleVersionUrl, String newBleHardWareZipFilePath, String newVersionDesc) {
        this.mBleType = mBleType;
        this.newVersion = newVersion;
        this.targetConnBle = targetConnBle;
        this.isHasNewVersion = isHasNewVersion;
        this.isMustUpdate = isMustUpdate;
        this.newBleVersionUrl = newBleVersionUrl;
        this.newBleHardWareZipFilePath = newBleHardWareZipFilePath;
        this.newVersionDesc = newVersionDesc;
    }

    @Override
    public String toString() {
        // mBleType is left out of this text, so two beans that differ only in record type print
        // the same.
        return "BleConnSucResultBean{" +
                "newVersion='" + newVersion + '\'' +
                ", targetConnBle=" + targetConnBle +
                ", isHasNewVersion=" + isHasNewVersion +
                ", isMustUpdate=" + isMustUpdate +
                ", newBleVersionUrl='" + newBleVersionUrl + '\'' +
                ", newBleHardWareZipFilePath='" + newBleHardWareZipFilePath + '\'' +
                ", newVersionDesc='" + newVersionDesc + '\'' +
                '}';
    }

    public boolean isHasRecordFunction() {
        // For example, mBleType 2 gives true, and a bean built with the empty constructor gives
        // false.
        return mBleType != 0;
    }
}
