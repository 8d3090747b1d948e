package com.obvibex.justibian.ui.moxa_dev.listener;

/**
 * Time and usage count changes are optional to handle. The other four changes must be implemented.
 */
public abstract class MoxaDevStateCallback {
    public void onTimeChanged(int time) {
    }

    public void onUsageCountChanged(int key, int value){

    }

    public abstract void onRunningStatusChanged(int batteryLevel, boolean burning, boolean frozen);

    public abstract void onPowerChanged(boolean powerOff);

    public abstract void onVibrationChanged(boolean vibrating, int strength);

    public abstract void onHeatChanged(boolean heating, int temperature);
}
