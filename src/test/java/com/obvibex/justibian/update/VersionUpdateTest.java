/*
 * Drives LauncherActivity with a faked installed version. A version below the lowest allowed one
 * brings up a forced-update popup, and confirming it leads to an APK install intent and finishes
 * the launcher. This happens at once when installing is already permitted, or after the permission
 * answer. An up-to-date version shows no popup.
 */
package com.obvibex.justibian.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.PopupWindow;

import com.obvibex.justibian.AppTestBase;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.login.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

public class VersionUpdateTest extends AppTestBase {

    private LauncherActivity startLauncher(String installedVersion) throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The version the app reports as installed. Server answers code 300 at or above latest,
        // and appVersionEnable 0 (forced) below minEnabled, else 1.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = installedVersion;
        // Every media source gets a 300 ms duration and no preparation delay, since Robolectric's
        // media player shadow refuses data sources it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(300, 0));
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        surfaceCreated(activity);
        return activity;
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A version below the lowest allowed one must update before the app goes on. */
    @Test
    public void forcedUpdateDownloadsAndInstallsTheApk() throws Exception {
        // Granted up front, so confirming installs at once with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        LauncherActivity activity = startLauncher("0.8.0");
        waitFor(() -> latestPopup() != null);
        PopupWindow pop = latestPopup();
        assertTrue(texts(pop.getContentView()).toString().contains("优化灸仪连接速度"));
        pop.getContentView().findViewById(R.id.txt_v_submit).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(activity.isFinishing());
    }

    /** Where installing must first be allowed, the forced update installs the apk once the person allows it. */
    @Test
    public void forcedUpdateInstallsOnceInstallingIsAllowed() throws Exception {
        // The permission is not granted here, so confirming asks for it first.
        LauncherActivity activity = startLauncher("0.8.0");
        waitFor(() -> latestPopup() != null);
        latestPopup().getContentView().findViewById(R.id.txt_v_submit).performClick();
        waitFor(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        // Answers the request as the system would; the install intent must be started right after,
        // with no wait.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(activity.isFinishing());
    }

    /** An up-to-date app goes on to the main screen without asking. */
    @Test
    public void upToDateAppGoesOn() throws Exception {
        LauncherActivity activity = startLauncher("1.0.0");
        // Either a started activity or the visible jump-to-login control counts as going on.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || activity.findViewById(R.id.txt_jump_to_login).isShown());
        assertEquals(null, latestPopup());
    }
}
