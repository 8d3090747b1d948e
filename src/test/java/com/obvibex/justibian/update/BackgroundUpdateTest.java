package com.obvibex.justibian.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvibex.justibian.AppTestBase;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.service.DownloadFileService;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.util.ImageCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

public class BackgroundUpdateTest extends AppTestBase {

    /** An older app's MainActivity, its download service bound as the system binds it, told the network is connected. */
    private static MainActivity mainOnNetwork(Application app) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9.5";
        // the system starts the download service and hands its binder to whoever binds it
        Intent serviceIntent = new Intent(app, DownloadFileService.class);
        DownloadFileService service = Robolectric.buildService(DownloadFileService.class, serviceIntent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadFileService.class), service.onBind(serviceIntent));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        Intent connected = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        connected.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(connected);
        return main;
    }

    /** On a network connection MainActivity checks the version and its service downloads and installs a newer APK. */
    @Test
    public void newerVersionIsDownloadedInTheBackgroundAndInstalled() {
        Application app = RuntimeEnvironment.getApplication();
        mainOnNetwork(app);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("the download shows in its channel", "16010000", shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1).getChannelId());
    }

    /** Failure: an APK whose size can't be looked up (none in the store) is told, and its progress notification cleared. */
    @Test
    public void missingApkIsToldAndItsNotificationCleared() {
        Application app = RuntimeEnvironment.getApplication();
        Intent serviceIntent = new Intent(app, DownloadFileService.class);
        DownloadFileService service = Robolectric.buildService(DownloadFileService.class, serviceIntent).create().get();
        Robolectric.buildActivity(MainActivity.class).setup();
        ((DownloadFileService.DownloadBinder) service.onBind(serviceIntent)).startDownload("http://media.oss.example/apk/none.apk");
        waitFor(() -> "新版本下载失败".equals(lastToast()));
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1));
    }

    /** Failure: a download that can't go on (a kept part larger than the new APK) is told and the app exits. */
    @Test
    public void failedDownloadIsToldAndAppExits() throws Exception {
        Files.write(new File(ImageCache.getDiskCacheDir(AppConfig.CacheKeys.versionType), "justibian_1.0.0.apk").toPath(), new byte[100000]);
        MainActivity main = mainOnNetwork(RuntimeEnvironment.getApplication());
        waitFor(() -> "新版本下载失败".equals(lastToast()));
        assertTrue(main.isFinishing());
    }
}
