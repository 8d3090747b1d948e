/*
 * Downloads an APK update from object storage through OssUtils, shows its progress in a
 * notification and starts the installer once the file is complete. A client binds and calls
 * DownloadBinder.startDownload with a URL. That call resets state, shows the notification and asks
 * OssUtils for the remote size; the success callback stores fileSize and calls downloadApk.
 * downloadApk either resumes from the end of a cached file with the same name or starts a full
 * download, and progressListener receives the progress and the response stream. The binder, the
 * OSS callbacks and onDestroy share url, fileName, fileSize, status, cancelled and file.
 */
package com.obvibex.justibian.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.obvibex.justibian.R;
import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.base.MainThreadBus;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.impl.DownloadCallback;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.ImageCache;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.OssUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DownloadFileService extends Service {
    private final static String TAG = DownloadFileService.class.getSimpleName();
    /**
     * Created once in onCreate and returned by every onBind.
     */
    private DownloadBinder binder;
    private String apkPath;
    private String fileName;
    private String url;
    /**
     * Expected byte count of the complete APK; after a download it is compared with the cached
     * file's length to choose between installing and discarding.
     */
    private long fileSize;
    /**
     * Set to 0 by startDownload and to 3 once the file length matches fileSize; downloadApk
     * returns at 3. volatile makes a write from one thread visible to other threads.
     */
    private volatile int status;
    /**
     * Read after each chunk in the write loop, so a cancel stops the copy within one 10,240-byte
     * read and leaves the partial file for a later resume.
     */
    private boolean cancelled;
    private Activity activity;
    /**
     * The cache file written by onSuccess; onStart and onDestroy read it only to log its length.
     */
    private File file;

    private Notification notification;
    private NotificationManager notificationManager;


    private DownloadCallback progressListener = new DownloadCallback() {
        // Computes percent done as a float: 2,560,000 of 10,240,000 bytes gives 25. If totalSize
        // is 0, the division gives NaN or infinity, which the int cast turns into 0 or
        // Integer.MAX_VALUE. notification must already exist; startDownload ensures this by
        // calling showNotification before any download.
        @Override
        public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
            // 显示进度
            notification.contentView.setProgressBar(R.id.view_notification_progress, 100, (int) ((1.0f * currentSize / totalSize) * 100), false);
            notificationManager.notify(1, notification);
        }

        @Override
        public void onSuccess(InputStream inputStream) {
            try {
                file = new File(ImageCache.getDiskCacheDir(AppConfig.CacheKeys.versionType), fileName);

                // Append mode adds the stream after the bytes already in the file, which is what
                // turns the range download into a resume. For example, 4,000,000 cached bytes plus
                // 6,240,000 fetched from offset 4,000,000 reach a fileSize of 10,240,000.
                FileOutputStream fos = new FileOutputStream(file, true);
                byte[] buff = new byte[10240]; // buff用于存放循环读取的临时数据
                int rc = 0;
                while ((rc = inputStream.read(buff)) != -1) {
                    // 如果已取消下载
                    if (cancelled) break;
                    fos.write(buff, 0, rc);
                    fos.flush();
                }
                fos.close();
                Logger.d(TAG, "当前文件大小：" + file.length());
                Logger.d(TAG, "文件大小：" + fileSize);
                // Equal length counts as complete. A longer file is deleted, and the same
                // download_new_version event as the error path is posted. A shorter file, as after
                // a cancel, posts nothing and is kept for a resume.
                if (fileSize == file.length()) {
                    status = 3;
                    // 安装
                    installApk(file);
                } else if (file.length() > fileSize) {
                    file.delete();
                    MainThreadBus.getInstance().post("download_new_version", Integer.valueOf(1));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 下载出错
                MainThreadBus.getInstance().post("download_new_version", Integer.valueOf(1));
                return;
            }
            // Reached only when the copy did not throw. On Android 8 and later,
            // deleteNotificationChannel is called with that string; on earlier versions
            // notification 1 is cancelled.
            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    notificationManager.deleteNotificationChannel("医典通升级");
                else
                    notificationManager.cancel(1);
            }
        }

        // startDownload's onFailure calls this method. It posts the download_new_version event
        // with 1 and logs how far the file got, if there is a file.
        @Override
        public void onStart() {
            MainThreadBus.getInstance().post("download_new_version", Integer.valueOf(1));
            if (file != null)
                Logger.d(TAG, "下载文件出错了！当前下载到：" + file.length());
            else
                Logger.d(TAG, "下载出错了！");
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Logger.d(TAG, "前台线程已经启动！");
            // Channel 16010000 is the one showNotification posts into as well, and id 1 here is
            // the id the progress notification later replaces.
            NotificationChannel channel = new NotificationChannel("16010000",
                    "dev.voicecloud", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(channel);
                startForeground(1, new Notification.Builder(getApplicationContext(), "16010000").build());
            }

        }
        binder = new DownloadBinder();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class DownloadBinder extends Binder {
        public void startDownload(String url) {
            // 获取当前下载APK文件名正确性
            if (TextUtils.isEmpty(url))
                return;
            // Empty or null URLs return before any state changes. The URL is stored because the
            // size callback passes the field on to downloadApk.
            DownloadFileService.this.url = url;
            cancelled = false;
            status = 0;
            showNotification();
            // The size lookup comes first because downloadApk needs fileSize to judge completion,
            // so downloadApk runs only from onSuccess.
            OssUtils.downloadObjectAsync(buildApkPath(DownloadFileService.this.url), new OssUtils.DownloadCallback() {
                @Override
                public void onSuccess(long fileSize, String flag) {
                    DownloadFileService.this.fileSize = fileSize;
                    DownloadFileService.this.downloadApk(DownloadFileService.this.url);
                }

                @Override
                public void onFailure() {
                    fileSize = -1;
                    // The size can't be looked up: the notification is cleared and the failure told.
                    cancelDownload();
                    progressListener.onStart();
                }
            });
        }

        public void cancelDownload() {
            // This flag is read only in onSuccess's write loop, so it takes effect once the stream
            // is being copied.
            cancelled = true;
            if (notificationManager != null)
                notificationManager.cancel(1);
        }

        public void setActivity(Activity activity) {
            DownloadFileService.this.activity = activity;
        }
    }


    /**
     * 显示通知栏信息
     */
    private void showNotification() {
        // The notification is built once and reused across downloads, so onProgress keeps updating
        // the same RemoteViews.
        if (notification == null) {
            RemoteViews remoteViews = new RemoteViews(AppController.getInstance().getPackageName(),
                    R.layout.view_download_notification);
            // 点击intent
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(),
                    PendingIntent.FLAG_CANCEL_CURRENT);
            // From Android 8 a notification shows only in a channel: the one created below.
            Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? new Notification.Builder(this, "16010000") : new Notification.Builder(this);
            notification = builder.setSmallIcon(R.mipmap.app_launcher)
                    .setContentTitle(AppContext.getString(R.string.str_notification_download))
                    .setContent(remoteViews).setContentIntent(contentIntent)
                    .build();
            // This assignment replaces any flags the builder set; FLAG_ONLY_ALERT_ONCE keeps each
            // progress update from sounding or vibrating again.
            notification.flags = Notification.FLAG_ONLY_ALERT_ONCE;
        }

        // 显示通知
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        if (notificationManager == null) return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channel = "医典通升级";
            NotificationChannel notificationChannel = new NotificationChannel("16010000", channel, NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setDescription("医典通升级");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{1000L, 2000L, 1000L, 3000L});
            notificationManager.createNotificationChannel(notificationChannel);
        }

        notificationManager.notify(1, notification);
    }

    /**
     * 获取服务器上的APK文件路径
     */
    private String buildApkPath(String downloadPath) {
        // Prefixes apk/ to the URL's file name, so a/b/app.apk becomes apk/app.apk. A URL with no
        // slash, or one ending in a slash, yields no name and so null, which downloadApk treats as
        // invalid.
        String flag = getFileName(downloadPath);
        if (TextUtils.isEmpty(flag))
            return null;
        return "apk/".concat(flag);
    }


    private void downloadApk(String downloadPath) {
        // 已下载完成
        if (status == 3) return;
        // 获取文件名
        String flag = getFileName(downloadPath);
        // 路径无效则不下载
        if (TextUtils.isEmpty(buildApkPath(downloadPath))) return;

        // apkPath and fileName must be set before the download starts, because onSuccess builds
        // the target file from fileName.
        this.apkPath = buildApkPath(downloadPath);
        this.fileName = flag;
        Logger.d(TAG, "文件名：" + flag);

        File file = new File(ImageCache.getDiskCacheDir(AppConfig.CacheKeys.versionType), flag);
        // A cached file with this name is taken as a partial download and is fetched from its
        // length onward.
        if (file.exists()) {
            Logger.d(TAG, "从断点 " + file.length() + " 处下载");
            OssUtils.downloadObjectRange(apkPath, file.length(), progressListener);
        } else {
            OssUtils.downloadObject(apkPath, progressListener);
        }
    }

    private void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 从Service启动Activity需要新任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(FileProvider.getUriForFile(this.getApplicationContext(),
                    "com.obvibex.justibian.fileprovider", file),
                    "application/vnd.android.package-archive");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(FileProvider.getUriForFile(this.getApplicationContext(),
                    "com.obvibex.justibian.fileprovider", file),
                    "application/vnd.android.package-archive");
        } else {
            //GRANT_READ_URI_PERMISSION: allow calling application to have read access to an
            //              item of content
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //NEW_TASK: the new activity as a new task on the history stack
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //the data to use for the intent, here an APK file with specified MIME_TYPE
            intent.setDataAndType(Uri.fromFile(new File(file.getAbsolutePath())), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    private String getFileName(String url) {
        int i = url.lastIndexOf("/");
        if (i < 0) return null;
        return url.substring(i + 1, url.length());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears id 1, which the foreground and progress notifications share; the cached file
        // stays in place for a later resume.
        if (notificationManager != null)
            notificationManager.cancel(1);
        if (file != null) {
            Logger.d(TAG, "销毁的时候！下载到：" + file.length());
        } else {
            Logger.d(TAG, "销毁服务，文件为空！");
        }
    }
}
