package com.obvibex.justibian.ui.moxa_dev.listener;

/**
 * Time and remainder changes are optional to handle. The other four changes must be implemented.
 */
public abstract class MoxaDevStateCallback {
    public void onTimeChanged(int time) {
    }

    public void onRemainderChanged(int currTimeRemainder, int device){

    }

    public abstract void onRunningStatusChanged(int status, boolean currPowerOn, boolean currRunning);

    public abstract void onPowerChanged(boolean currPowerOn);

    public abstract void onTemperatureChanged(boolean up,int nowTemp);

    public abstract void onShakeModelChanged(boolean needtoDialog,int modelType);
}
