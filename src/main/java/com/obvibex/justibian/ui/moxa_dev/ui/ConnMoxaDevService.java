/*
 * Serves local clients only through LocalBinder, which forwards scan and auto-check requests to
 * the BleDfuManager singleton; the service holds no state of its own and onBind returns a new
 * binder on each call.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.obvibex.justibian.ui.moxa_dev.listener.BleScanCallback;
import com.obvibex.justibian.ui.moxa_dev.protocol.BleDfuManager;

public class ConnMoxaDevService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public void startScan(final String nameOrAddress, final BleScanCallback scanCallback) {
            // A scan with no callback is ignored, so no result can be lost.
            if (scanCallback == null)
                return;
            BleDfuManager.getInstance().scanWithTimeout(0, nameOrAddress, scanCallback);
        }

        public void setAutoConnect(boolean autoConnect) {
            // The flag is passed on as BleDfuManager's automatic version check setting.
            BleDfuManager.getInstance().setAutoVersionCheck(autoConnect);
        }
    }
}
