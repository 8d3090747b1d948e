/*
 * Runs the DfuBaseService firmware-update service in the foreground and routes taps on its
 * notification to BleNotificationActivity. onCreate lets the base class set up first and then
 * calls startForeground. On Android 8 and later it uses a notification in its own channel; on
 * earlier versions it uses a bare Notification.
 */
package com.obvibex.justibian.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.obvibex.justibian.R;
import com.obvibex.justibian.ui.moxa_dev.ui.BleNotificationActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

public class DFUService extends DfuBaseService {
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        // The base service opens this activity when its notification is tapped.
        return BleNotificationActivity.class;
    }
    @Override
    public void onCreate() {
        super.onCreate();

        // From Android 8 on, a foreground notification needs a channel, so the older path can't be
        // used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundWithChannel();
        } else {
            //否则使用传统方法
            startForeground(1, new Notification());
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startForegroundWithChannel() {
        String ChannelID = "dfu service";
        String ChannelName = "DFU Update";
        // IMPORTANCE_NONE keeps this channel's notifications from being shown to the user.
        NotificationChannel channel = new NotificationChannel(ChannelID, ChannelName, NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        assert manager != null;
        manager.createNotificationChannel(channel);

        NotificationCompat.Builder builder =new NotificationCompat.Builder(this,ChannelID);
        Notification notification = builder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Id 3 differs from id 1 on older versions; startForeground only needs a nonzero id.
        startForeground(3, notification);
    }

    @Override
    protected boolean isDebug() {
        // Here return true if you want the service to print more logs in LogCat.
        return true;
    }


}
