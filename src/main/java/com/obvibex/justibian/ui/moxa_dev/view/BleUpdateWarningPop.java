/*
 * A warning popup asking the user to update a Bluetooth device, built on TempWarningPop. init adds
 * a fixed title and an "update now" submit label. setDescription picks one of two tips depending
 * on whether the device is charging.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.app.Activity;
import android.content.Context;

import com.obvibex.justibian.ui.R;

/**
 * 蓝牙设备升级提示弹窗
 */
public class BleUpdateWarningPop extends TempWarningPop{

    public BleUpdateWarningPop(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);

        title.setText(context.getString(R.string.str_warning_update_ble_title));
        setSubmitText(context.getResources().getString(R.string.str_update_now));
    }

    /**
     * With isCharging true the tip asks the user to keep the device charging; otherwise it asks
     * them to keep holding the power key. The strings come from the inherited activity.
     */
    public void setDescription(boolean isCharging) {
        String tip = isCharging ? activity.getString(R.string.str_please_keep_charging) : activity.getString(R.string.str_please_keep_press_power_key);
        desc.setText(tip);
    }
}
