/*
 * Sends the device a check command at once on every call. Until one info query has been written
 * successfully, each call also schedules that query 1.5 seconds later on the main thread.
 * isQuerySent is set only by the write callback: a success stops later calls from scheduling the
 * query, and a failure lets the next call try again. Calls made before the first write finishes
 * each schedule their own query, so several may go out. This state belongs to each instance.
 */
package com.obvibex.justibian.ui.moxa_dev.ble;

import android.os.Looper;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.ui.moxa_dev.protocol.MoxaCommands;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;

/**
 * 蓝牙设备当前运行状态的查询发送者
 * <p>
 */

public class BleStatusQuerier {

    private final String tag = BleStatusQuerier.class.getSimpleName();
    /**
     * A plain boolean that queryRunningStatus reads and the write callback sets, with no
     * synchronization between them.
     */
    private boolean isQuerySent;

    public void queryRunningStatus(final BleDevice bleDevice) {

        // The check command goes out on every call, whatever isQuerySent holds.
        String checkCmd = MoxaCommands.buildCheckCommand(bleDevice.getMac());
        MoxaCommands.sendCommandLogged(checkCmd);

        if (!isQuerySent) {

            // The query is built now from the MAC, so the delayed send uses the device as it was
            // at call time.
            final String command = MoxaCommands.buildInfoQuery(bleDevice.getMac());

            RxApiService.delay(1500, new RxApiService.DelayCallback() {
                @Override
                public void onDelayed() {
                    // If the delay callback already runs on the main thread the query is sent
                    // directly; otherwise it is posted there first.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        sendQuery(command);
                    } else {
                        AppContext.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                sendQuery(command);
                            }
                        });
                    }
                }
            });
        }
    }


    private void sendQuery(final String command) {
        Logger.d(tag, "查询状态指令："+command);
        MoxaCommands.sendWithCallback(command, new BleWriteCallback() {

            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                // Set only after a confirmed write, so later calls skip scheduling the query.
                isQuerySent = true;
                Logger.d(tag, "查询运行状态的数据已经发送");
            }

            @Override
            public void onWriteFailure(com.clj.fastble.exception.BleException exception) {
                isQuerySent = false;
                Logger.d(tag, "查询运行状态的命令发送失败了");
            }
        });
    }
}
