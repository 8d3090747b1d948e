/*
 * Scan callback that must report scanning starting and stopping; handling the list of found
 * devices is optional.
 */
package com.obvibex.justibian.ui.moxa_dev.listener;

import com.clj.fastble.data.BleDevice;

import java.util.LinkedList;

public abstract class BleScanCallback {
    public abstract void onScanStateChanged(boolean status);
    public void onScanResult(LinkedList<BleDevice> results) {
    }
}
