/*
 * Screen-side contract that a device controller calls to show loading, toasts and popups. Through
 * it the controller reflects the power, timer, vibration and temperature modes and reports
 * Bluetooth connection results, remaining use time and newly found versions. getContext gives the
 * caller access to resources, and isPause lets it check whether the screen is paused.
 */
package com.obvibex.justibian.ui.moxa_dev.listener;

import android.content.Context;

import com.clj.fastble.data.BleDevice;
import com.obvibex.justibian.ui.moxa_dev.bean.BleConnSucResultBean;
import com.obvibex.justibian.ui.moxa_dev.view.TempWarningPop;

public interface MoxaDevView {

    Context getContext();

    void showLoading(String msg);

    void hiddenLoading();

    void showToast(String msg);

    boolean isPause();

    void updateWorkingModel(boolean powerOn, boolean timerOn, boolean vibrationOn, boolean temperatureOn);

    void setMoxaDevBreakDownTipsTxtViewVisible(int visible);

    void showTempWarningPop(int tempType, TempWarningPop.ConfirmListener listener);

    void setMoxaRecordVisible(boolean visible);

    void onAnimRemainderTimeContainer(boolean isShow);

    void dissmissThermothrapyPop();

    void dismissMoxaDevShakeFrequencyPop();

    void onFoundNewVersion(BleConnSucResultBean deviceResultBean);

    void updateCurrBleName(String bleName);

    void onBleConnSuccess(BleDevice bleDevice);

    void onBleConnFail();

    void onReceiveDeviceRemainderUseTime(BleDevice bleDevice, int useTime);

    void updateMoxaDevShakeModel(boolean special, int curModeType);

    void updateMoxaDevRunningStatus(boolean isLeftSuc, boolean isRightSuc, int errType);

    void updateMoxaDevTemperature(boolean isAdd, int alreadySetTemperature);
}
