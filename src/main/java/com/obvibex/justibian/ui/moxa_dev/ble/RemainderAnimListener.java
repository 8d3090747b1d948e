/*
 * Callback to show or hide the remaining-time prompt; true means hide.
 */
package com.obvibex.justibian.ui.moxa_dev.ble;

public interface RemainderAnimListener {

    void onRemainderAnimChanged(boolean isDismiss);
}
