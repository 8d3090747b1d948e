/*
 * Offers a firmware update when the device reports 1.0 and follows it through. The update popup's
 * button starts the update screen with the package URL, and that screen then starts the DFU
 * service with the device address and a local copy of the package.
 */
package com.obvibex.justibian.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;

import com.obvibex.justibian.service.DFUService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.ui.ControlMoxaDevActivity;
import com.obvibex.justibian.ui.moxa_dev.ui.UpdateBleActivity;
import com.obvibex.justibian.ui.moxa_dev.view.BleUpdateWarningPop;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import no.nordicsemi.android.dfu.DfuBaseService;

/** A newer firmware on the backend is offered, downloaded, and handed to the DFU service for the device's bootloader. */
public class FirmwareUpdateTest extends DeviceTestBase {

    @Test
    public void newerFirmwareIsDownloadedAndHandedToDfu() throws Exception {
        device.firmwareMinor = 0; // 1.0, the backend has 1.1
        ControlMoxaDevActivity control = openControl();
        // The update popup appears some time after the control screen opens, so the test waits for
        // it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof BleUpdateWarningPop);
        PopupWindow warning = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(warning.getContentView(), "立即升级");

        waitFor(() -> shadowOf(control).peekNextStartedActivity() != null);
        Intent next = started(control, UpdateBleActivity.class);
        String url = "http://media.oss.example/firmware/ble_update_package_1.1.zip";
        assertEquals(url, next.getStringExtra("bleUpdateZipFilePath"));
        UpdateBleActivity update = Robolectric.buildActivity(UpdateBleActivity.class, next).setup().get();

        Intent dfu = waitForService(DFUService.class);
        assertEquals(MAC, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        // The file given to DFU holds the same bytes that getFile returns for the package URL.
        assertArrayEquals(getFile(url), Files.readAllBytes(new File(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)).toPath()));
        ViewPager pages = update.findViewById(R.id.vpg_update_ble);
        // The update screen is on its second page, and that page must say the device is connected.
        assertEquals(1, pages.getCurrentItem());
        assertTrue(texts(pages.getChildAt(1)).contains("设备已连接"));
    }
}
