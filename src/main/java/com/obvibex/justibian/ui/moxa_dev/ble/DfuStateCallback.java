/*
 * Extends the Nordic DFU progress listener with a getter for the target device's MAC and a
 * state-change hook.
 */
package com.obvibex.justibian.ui.moxa_dev.ble;

import no.nordicsemi.android.dfu.DfuProgressListener;

public interface DfuStateCallback extends DfuProgressListener {
    String getDFUBleMac();

    void onDfuStateChanged();
}
