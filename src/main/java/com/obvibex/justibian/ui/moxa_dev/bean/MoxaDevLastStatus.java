/*
 * Snapshot of the device's last known run state: temperature and shake mode flags, burning flag
 * and their levels.
 */
package com.obvibex.justibian.ui.moxa_dev.bean;

public class MoxaDevLastStatus {
    public boolean isTempModelOpen;
    public boolean isTempModelCanUse;
    public boolean isShakeModelOpen;
    public boolean isMoxaBurning;
    public int mTemperature;
    public int mShakeFrequency;

    public MoxaDevLastStatus(boolean isTempModelOpen, boolean isTempModelCanUse, boolean isShakeModelOpen, boolean isMoxaBurning, int mTemperature, int mShakeFrequency) {
        this.isTempModelOpen = isTempModelOpen;
        this.isTempModelCanUse = isTempModelCanUse;
        this.isShakeModelOpen = isShakeModelOpen;
        this.isMoxaBurning = isMoxaBurning;
        this.mTemperature = mTemperature;
        this.mShakeFrequency = mShakeFrequency;
    }

    @Override
    public String toString() {
        // Joins the six fields with "#" in constructor order, for example
        // "true#true#false#false#3#2", so any code that splits this string depends on that order.
        return isTempModelOpen + "#" + isTempModelCanUse + "#" + isShakeModelOpen + "#" + isMoxaBurning + "#" + mTemperature + "#" + mShakeFrequency;
    }
}
