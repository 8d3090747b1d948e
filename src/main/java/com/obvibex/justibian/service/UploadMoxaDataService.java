/*
 * Uploads device usage data and recharge records to the server from a service that listens for two
 * local broadcasts. onCreate builds the Gson, the MoxaService API client and one io Scheduler
 * worker, registers ActionReceiver and, on Android O and later, moves the service to the
 * foreground. The data action uploads all stored device records and stored recharge records, then
 * the counter string carried in the intent; the recharge action uploads one recharge. Each request
 * is started from a Runnable on the shared worker, stored rows are deleted only after the server
 * reports success, and a failed single recharge is saved as a row for the next data broadcast.
 */
package com.obvibex.justibian.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.util.DateUtil;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.greendao.GreenDaoHelper;
import com.obvibex.justibian.greendao.MoxaRecordBeanDao;
import com.obvibex.justibian.protocoal.MoxaService;
import com.obvibex.justibian.ui.moxa_dev.bean.MoxaRemainderTimeBean;

import io.reactivex.Scheduler;
import io.reactivex.internal.operators.observable.ObservableEmpty;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Locale;

/**
 * 将设备自身的统计数据上传上去！
 */
public class UploadMoxaDataService extends Service {

    private final String logTag = ActionReceiver.class.getSimpleName();

    private LocalBroadcastManager localBroadcastManager;
    private ActionReceiver receiver;
    private MoxaService moxaService;
    private Gson gson;
    /**
     * Each scheduled Runnable only builds and subscribes its request; the worker runs those
     * Runnables one at a time in scheduling order, and after dispose it runs no more of them.
     */
    private Scheduler.Worker worker;

    @Override
    public void onCreate() {
        super.onCreate();

        gson = new Gson();
        moxaService = RxApiService.build().create(MoxaService.class);
        worker = Schedulers.io().createWorker();
        registerReceiver();
        // createNotificationChannel needs API 26, hence the check; the service then goes to the
        // foreground with notification id 1 on the "bluetooth" channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.d(logTag, "前台线程已经启动！");
            String id = "bluetooth";
            String name = "BlueTooth Update";
            NotificationChannel notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            startForeground(1, new Notification.Builder(getApplicationContext(), id).build());
        }
    }

    private void registerReceiver() {
        receiver = new ActionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AppConfig.uploadMoxaDataAction);
        filter.addAction(AppConfig.uploadMoxaRemainderTimeAction);
        // LocalBroadcastManager delivers only broadcasts sent inside this process through the same
        // manager, so senders must use its sendBroadcast.
        localBroadcastManager = LocalBroadcastManager.getInstance(getBaseContext());
        localBroadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onUnbind and onDestroy both unregister; nulling receiver makes the second call skip it
        // instead of unregistering twice.
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
            receiver = null;
        }
        // Disposing the worker drops Runnables that have not started yet; requests already
        // subscribed are not cancelled by this.
        if (!worker.isDisposed()) {
            worker.dispose();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (receiver != null) {
            localBroadcastManager.unregisterReceiver(receiver);
            receiver = null;
        }
        if (!worker.isDisposed()) {
            worker.dispose();
        }
        return super.onUnbind(intent);
    }

    private final class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without an action are ignored; the two actions are then matched
            // case-insensitively.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) return;
            if (AppConfig.uploadMoxaDataAction.equalsIgnoreCase(intent.getAction())) {
                // Stored rows are scheduled before the counter string, so the worker starts their
                // requests first.
                uploadPendingRecords();
                String moxaDevRunningRecorder = intent.getStringExtra("moxaDevRunningRecorder");
                Logger.d(logTag, "要上传的设备自身统计数据：" + moxaDevRunningRecorder);
                // An absent or empty "moxaDevRunningRecorder" extra sends no counter upload, but
                // the stored rows above are still sent.
                if (!TextUtils.isEmpty(moxaDevRunningRecorder)) {
                    uploadCounterData(moxaDevRunningRecorder);
                }
            } else if (AppConfig.uploadMoxaRemainderTimeAction.equalsIgnoreCase(intent.getAction())) {
                uploadRechargeRecord(intent);
            }
        }
    }

    /**
     * 上传设备自身统计的数据
     */
    private void uploadCounterData(final String moxaData) {
        // The counter string is sent unchanged as the request body, and nothing is stored or
        // deleted on either outcome.
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                moxaService.uploadMoxaCounterData(moxaData)
                        .map(RxApiService.<ObservableEmpty>createTransDataFunc())
                        .compose(RxApiService.<ObservableEmpty>scheduleIOThread())
                        .subscribe(new BaseObserver(logTag) {
                            @Override
                            public void onSuccess(Object result) {
                                handleSuccess((ObservableEmpty) result);
                            }

                            public void handleSuccess(ObservableEmpty result) {
                                // Locks on the receiver's class object, the same lock the
                                // record-deletion callback uses.
                                synchronized (ActionReceiver.class) {
                                    Logger.d(TAG, "上传设备自身统计的数据成功了！");
                                }
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                Logger.d(TAG, String.format(Locale.CHINA, "上传设备自身统计的数据失败！\nerrCode=%s,errMsg=%s", errCode, errMsg));
                            }
                        });
            }
        });
    }

    /**
     * 上传本地数据到服务器
     */
    private void uploadPendingRecords() {
        // loadAll runs here on the thread that delivers the broadcast, before anything is
        // scheduled.
        final MoxaRecordBeanDao recordBeanDao = GreenDaoHelper.getDaoSession().getMoxaRecordBeanDao();
        // The list is a snapshot taken now; the upload and the later delete both use this same
        // list.
        final List records = recordBeanDao.loadAll();
        Logger.d(logTag, "要上传的数据总计：" + records.size());

        // With no rows, only the stored recharge records below are sent.
        if (records.size() > 0) worker.schedule(new Runnable() {
            @Override
            public void run() {
                gson.toJson(records);
                // The whole snapshot is serialized as one JSON array and sent in a single request.
                moxaService.uploadMoxaDevData(gson.toJson(records))
                        .map(RxApiService.<ObservableEmpty>createTransDataFunc())
                        .compose(RxApiService.<ObservableEmpty>scheduleIOThread())
                        .subscribe(new BaseObserver(logTag) {
                            @Override
                            public void onSuccess(Object result) {
                                handleSuccess((ObservableEmpty) result);
                            }

                            public void handleSuccess(ObservableEmpty result) {
                                synchronized (ActionReceiver.class) {
                                    Logger.d(TAG, "数据上传成功了！");
                                    // Only the records that were sent are deleted.
                                    recordBeanDao.deleteInTx(records);
                                }
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                Logger.d(TAG, String.format(Locale.CHINA, "上传记录数据失败！\nerrCode=%s,errMsg=%s", errCode, errMsg));
                            }
                        });
            }
        });

        // A separate snapshot of recharge rows, sent whether or not the device records above
        // succeed.
        final List remainderRecords = GreenDaoHelper.getDaoSession().getMoxaRemainderTimeBeanDao().loadAll();
        // Null or empty means no stored recharges, so no second request is scheduled.
        if (remainderRecords == null || remainderRecords.size() == 0) return;

        worker.schedule(new Runnable() {
            @Override
            public void run() {
                String timeBeanJsonStr = gson.toJson(remainderRecords);
                // This overload takes the JSON array of stored rows, unlike the four-argument call
                // used for a single recharge.
                moxaService.uploadMoxaRemainderTimeData(timeBeanJsonStr)
                        .map(RxApiService.<ObservableEmpty>createTransDataFunc())
                        .compose(RxApiService.<ObservableEmpty>scheduleIOThread())
                        .subscribe(new BaseObserver(logTag) {
                            @Override
                            public void onSuccess(Object result) {
                                handleSuccess((ObservableEmpty) result);
                            }

                            public void handleSuccess(ObservableEmpty result) {
                                Logger.d(TAG, "之前的充值记录，都已经上传了");
                                // The sent rows are deleted only on success. On failure the rows stay
                                // for the next data broadcast.
                                GreenDaoHelper.getDaoSession().getMoxaRemainderTimeBeanDao().deleteInTx(remainderRecords);
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                Logger.d(TAG, String.format(Locale.CHINA, "多条充值记录，上传失败了！ errCode=%s,errMsg=%s", errCode, errMsg));
                            }
                        });
            }
        });
    }


    /**
     * 设备充值记录也要上传
     */
    private void uploadRechargeRecord(Intent intent) {
        final int remainTime = intent.getIntExtra("remainTime", 0);
        // Missing, zero or negative values are ignored; for example an intent without "remainTime"
        // reads as 0 and returns here with no request.
        if (remainTime <= 0) return;
        final String devName = intent.getStringExtra("devName");
        final String devMac = intent.getStringExtra("devMac");
        Logger.d(logTag, String.format(Locale.CHINA, "充值的数据:%d,%s,%s,%s", remainTime, devName, devMac, DateUtil.formatTimestamp(System.currentTimeMillis())));
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                // The recharge time is formatted when the Runnable runs, not when the broadcast
                // arrived.
                moxaService.uploadMoxaRemainderTimeData(String.valueOf(remainTime), devName, devMac, DateUtil.formatTimestamp(System.currentTimeMillis()))
                        .map(RxApiService.<ObservableEmpty>createTransDataFunc())
                        .compose(RxApiService.<ObservableEmpty>scheduleIOThread())
                        .subscribe(new BaseObserver(logTag) {
                            @Override
                            public void onSuccess(Object result) {
                                handleSuccess((ObservableEmpty) result);
                            }

                            public void handleSuccess(ObservableEmpty result) {
                                Logger.d(TAG, "设备的充值记录已经上传了");
                            }

                            @Override
                            public void onFail(int errCode, String errMsg) {
                                Logger.d(TAG, String.format(Locale.CHINA, "充值记录上传失败了，errCode=%s,errMsg=%s", errCode, errMsg));
                                // The failed recharge is kept as a row, with devName stored as
                                // device_serial, so uploadPendingRecords sends it on the next data
                                // broadcast.
                                MoxaRemainderTimeBean timeBean = new MoxaRemainderTimeBean();
                                timeBean.setDevice_mac(devMac);
                                timeBean.setDevice_serial(devName);
                                timeBean.setRecharge_duration(String.valueOf(remainTime));
                                // The stored time is taken again when the failure arrives, so it
                                // can differ from the time sent in the request.
                                timeBean.setRecharge_time(DateUtil.formatTimestamp(System.currentTimeMillis()));
                                GreenDaoHelper.getDaoSession().getMoxaRemainderTimeBeanDao().insert(timeBean);
                            }
                        });
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound and runs only when started.
        return null;
    }
}
