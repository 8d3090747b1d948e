/*
 * Callback for a BLE connection attempt in which only onFailure must be overridden. The start,
 * success, result, message and finish hooks do nothing by default, so a subclass handles just the
 * stages it needs.
 */
package com.obvibex.justibian.ui.moxa_dev.listener;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.obvibex.justibian.ui.moxa_dev.bean.BleConnSucResultBean;

public abstract class BleConnectCallback {
    public void onStart() {
    }

    public void onConnectSuccess(BluetoothGatt gatt, BleDevice bleDevice) {
    }

    public abstract void onFailure(Exception exception);

    public void onResult(BleConnSucResultBean deviceResultBean) {

    }

    public void onMessage(String remark) {
    }

    public void onFinish() {
    }
}
