/*
 * Runs a firmware update for one BLE device in three stages. downloadFirmware fetches the zip into
 * a disk-cache file and reports progress on the main thread. It then hands the file to
 * BleDfuManager.upgradeByDfu with this object as the DFU state callback. The DFU callbacks move
 * the pager (page 0 download, 1 connecting/progress, 2 state change, 3 error) and update the two
 * text views. Completion reopens ControlMoxaDevActivity with the device; a download failure, an
 * abort or a stop returns there with a failure flag. The three setters must run before any
 * download or callback, because those fields are used without null checks.
 */
package com.obvibex.justibian.ui.moxa_dev.ble;

import android.content.Intent;

import com.clj.fastble.data.BleDevice;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.MoxaDevService;
import com.obvibex.justibian.ui.moxa_dev.listener.ActionCallbackAlt;
import com.obvibex.justibian.ui.moxa_dev.protocol.BleDfuManager;
import com.obvibex.justibian.ui.moxa_dev.ui.ControlMoxaDevActivity;
import com.obvibex.justibian.ui.moxa_dev.ui.UpdateBleActivity;
import com.obvibex.justibian.ui.moxa_dev.view.UpdateBle4FailView;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.ImageCache;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.view.VisionViewPager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Locale;

import okhttp3.ResponseBody;

public class BleUpdatePresenter implements DfuStateCallback, ActionCallbackAlt, UpdateBle4FailView.RetryListener {

    private static final String LOG_TAG = BleUpdatePresenter.class.getSimpleName();
    /**
     * Set by onError and onDfuStateChanged and never cleared in this class; exposed through
     * isFailed.
     */
    private boolean failed;
    /**
     * Stays null until a download has been written completely. Retry through onStart depends on it
     * being set.
     */
    private File firmwareFile;
    private BleDevice bleDevice;
    private UpdateBleActivity activity;
    private UpdateBle4ConnPresenter progressView;
    private TodoTextSetter statusView;
    private VisionViewPager viewPager;
    private MoxaDevService firmwareApi;

    public BleUpdatePresenter(UpdateBleActivity activity, BleDevice bleDevice) {
        this.activity = activity;
        this.bleDevice = bleDevice;
        firmwareApi = RxApiService.build().create(MoxaDevService.class);
    }

    public void downloadFirmware(final String url) {
        // The file name is fixed, so every download overwrites the previous package in the same
        // cache directory.
        final File file = new File(ImageCache.getDiskCacheDir(AppConfig.CacheKeys.versionType), "ble_update_package.zip");
        Logger.d(LOG_TAG, "文件的地址：" + url);
        firmwareApi.fetchUrl(url).compose(RxApiService.scheduleIOThread()).subscribe(new BaseObserver(LOG_TAG) {
            @Override
            public void onSuccess(Object value) {
                writeFirmware((ResponseBody) value);
            }

            // A null body does nothing: no DFU starts and the screen does not change.
            public void writeFirmware(ResponseBody value) {
                if (value != null) {
                    InputStream inputStream = value.byteStream();//字节流
                    // Try-with-resources closes both the body and the output stream, even when
                    // reading or writing throws.
                    try (ResponseBody body = value;
                         FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                        byte[] buf = new byte[1024];
                        int len = 0;
                        long length = 0;
                        // This is the denominator for progress. For example, 512 of 2048 bytes
                        // gives 0.25, which showDownloadProgress shows as 25.
                        final long total = value.contentLength();
                        while ((len = inputStream.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, len);
                            fileOutputStream.flush();
                            length += len;

                            // The running total is copied into a final local so the posted
                            // Runnable captures this chunk's value, not a later one.
                            final long finalLength = length;
                            AppContext.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    showDownloadProgress(finalLength * 1.0f / total);
                                }
                            });
                        }
                        // The stream is closed before DFU starts so the file is complete on disk
                        // when upgradeByDfu reads its path.
                        fileOutputStream.close();
                        Logger.d(TAG, "文件下载完成！");
                        firmwareFile = file;
                        // This call is inside the try, so an exception it throws synchronously
                        // also sends the user back to the control screen.
                        BleDfuManager.getInstance().upgradeByDfu(file.getAbsolutePath(), BleUpdatePresenter.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppContext.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                returnToControl();
                            }
                        });
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // A failed fetch has the same outcome as a failed write: return to the control
                // screen with the failure flag.
                Logger.d(TAG, String.format(Locale.CHINA, "errCode=%s,errMsg=%s", errorCode, msg));
                Logger.d(TAG, "下载固件失败了！");
                AppContext.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        returnToControl();
                    }
                });
            }
        });


    }

    @Override
    public void onDeviceConnecting(String deviceAddress) {
        // Page 1 is where connection and DFU progress text are shown.
        viewPager.setCurrentItem(1, false);
        progressView.setTodoText(activity.getResources().getString(R.string.str_deviceConnecting));
    }

    @Override
    public void onDeviceConnected(String deviceAddress) {
        progressView.setTodoText(activity.getResources().getString(R.string.str_deviceConnected));
    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {

    }

    @Override
    public void onDeviceDisconnected(String deviceAddress) {

    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {
        statusView.setTodoText(activity.getResources().getString(R.string.str_dfuProcessStarting));
    }

    @Override
    public void onDfuProcessStarted(String deviceAddress) {

    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {

    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        // Percent 0 uses the preparing format and turns processing off. Percent 1 or more, for
        // example 37, uses the install format and turns processing on.
        String format = percent < 1 ? activity.getResources().getString(R.string.str_dfuProgressChanged) : activity.getResources().getString(R.string.str_install_ble_hardware);
        progressView.setTodoText(String.format(Locale.CHINA, format, percent));
        progressView.setProcessing(percent >= 1);
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {
        Logger.d(LOG_TAG, "dfu onFirmwareValidating");
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
        // Waits 300 ms, then reopens the control screen for the same device and finishes this
        // activity. With a null device nothing happens and the activity stays open.
        if (bleDevice != null) {
            RxApiService.delay(300, new RxApiService.DelayCallback() {
                @Override
                public void onDelayed() {
                    final Intent intent = new Intent(activity, ControlMoxaDevActivity.class);
                    intent.putExtra("bleDevice", bleDevice);
                    intent.putExtra("isConnLastBleDev", "default");
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
        }
    }

    @Override
    public void onDfuAborted(String deviceAddress) {
        returnToControl();
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
        // Page 3 is the error page. The error details are ignored; only the failed flag records
        // the error.
        viewPager.setCurrentItem(3, false);
        failed = true;
    }

    public void showDownloadProgress(float progress) {
        // page 0 shows the download state
        viewPager.setCurrentItem(0, false);
        // Progress is capped at 1 before scaling, so 1.2 shows as 100 and 0.25 as 25.
        statusView.setTodoText(String.format(Locale.CHINA, activity.getResources().getString(R.string.str_curr_download_ble_zip_progress), 100 * (progress > 1 ? 1 : progress)));
    }

    @Override
    public void onDfuStateChanged() {
        // Page 2 handles this state change, which is also counted as a failure.
        viewPager.setCurrentItem(2, false);
        failed = true;
    }

    /**
     * The firmware must not be null. The status text shows the retry/search message before DFU
     * restarts.
     */
    public void startUpdateFromFile(File firmware) {
        statusView.setTodoText(activity.getResources().getString(R.string.str_retry_searching));
        BleDfuManager.getInstance().upgradeByDfu(firmware.getAbsolutePath(), this);
    }

    @Override
    public void onStart() {
        viewPager.setCurrentItem(0, false);
        // Resets the pager to page 0 and reruns DFU from the last downloaded file without
        // downloading again.
        startUpdateFromFile(firmwareFile);
    }

    @Override
    public void onStop() {
        returnToControl();
    }

    @Override
    public String getDFUBleMac() {
        // Gives the DFU layer the MAC of the device this presenter was built for.
        return bleDevice.getMac();
    }

    public void setStatusView(TodoTextSetter statusView) {
        this.statusView = statusView;
    }

    public void setProgressView(UpdateBle4ConnPresenter progressView) {
        this.progressView = progressView;
    }

    public void setViewPager(VisionViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public boolean isFailed() {
        return failed;
    }

    /**
     * Unlike onDfuCompleted, this path carries only the failure marker extra and no device.
     */
    private void returnToControl() {
        final Intent intent = new Intent(activity, ControlMoxaDevActivity.class);
        intent.putExtra(ControlMoxaDevActivity.UPDATE_BLE_FAIL_BACK, "fail2Comeback");
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public void onRetry() {
        // Retry from the failure view goes through the same path as onStart.
        onStart();
    }
}
