/*
 * Puts the given BLE device into DFU mode through the shared BleDfuManager and reacts to the
 * callback's outcome; the view supplies the context and UI feedback. On start it opens
 * UpdateBleActivity with the device and zip path as extras, and on stop it shows a try-again-later
 * toast.
 */
package com.obvibex.justibian.ui.moxa_dev.ble;

import android.content.Intent;

import com.clj.fastble.data.BleDevice;
import com.obvibex.justibian.ui.moxa_dev.listener.ActionCallback;
import com.obvibex.justibian.ui.moxa_dev.listener.MoxaDevView;
import com.obvibex.justibian.ui.moxa_dev.protocol.BleDfuManager;
import com.obvibex.justibian.ui.moxa_dev.ui.UpdateBleActivity;

public class BleUpdateLauncher {

    private MoxaDevView view;

    public BleUpdateLauncher(MoxaDevView view) {
        this.view = view;
    }

    /**
     * Both extras are passed unchanged, so UpdateBleActivity receives the same device object and
     * zip path it was launched for.
     */
    public void startUpdate(final BleDevice device, final String zipFilePath) {
        BleDfuManager.getInstance().enterDfuMode(device, new ActionCallback() {
            @Override
            public void onStart() {
                view.hiddenLoading();
                // The manager is released in both outcomes; on success this happens before the
                // update activity is started.
                BleDfuManager.getInstance().release();
                Intent intent = new Intent(view.getContext(), UpdateBleActivity.class);
                intent.putExtra("bleDevice", device);
                intent.putExtra("bleUpdateZipFilePath", zipFilePath);
                view.getContext().startActivity(intent);
            }

            @Override
            public void onStop() {
                BleDfuManager.getInstance().release();
                view.hiddenLoading();
                view.showToast("蓝牙暂时无法升级，请稍后重试！");
            }
        });
    }
}
