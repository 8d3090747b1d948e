/*
 * Checks how the connect screen picks a device and hands it to the control screen: by a decoded QR
 * code, by the scanned device list, or after switching from an open control screen, plus the
 * Bluetooth-off and logged-out cases. Each path builds the connect screen through open, which
 * binds a live ConnMoxaDevService instance before setup, and most end in controlTarget, which
 * checks the started control intent and returns its device. The devices in range come from
 * MoxaDevice.nearby, which the base class fills with the one device at MAC; tests add others
 * before the screen opens.
 */
package com.obvibex.justibian.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.sim.MoxaDevice;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.login.LoginActivity;
import com.obvibex.justibian.ui.moxa_dev.ui.ConnMoxaDevActivity;
import com.obvibex.justibian.ui.moxa_dev.ui.ConnMoxaDevService;
import com.obvibex.justibian.ui.moxa_dev.ui.ControlMoxaDevActivity;
import com.obvibex.justibian.ui.moxa_dev.ui.ScanTwoDimensionFragment;
import com.obvibex.justibian.util.PreferenceStore;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** From the device tab to the control screen, by QR code or by the list of found devices. */
public class ConnectDeviceTest extends DeviceTestBase {

    /** The device tab (a token is set) opens the connect screen. */
    private ConnMoxaDevActivity openFromTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab), "就爱砭");
        // started checks that the tab launched the connect screen and returns that intent, which
        // open then turns into a live activity.
        return open(started(main, ConnMoxaDevActivity.class));
    }

    /** The connect screen for this intent, with its scanning service bound as the system would. */
    private static ConnMoxaDevActivity open(Intent next) {
        ConnMoxaDevService service = Robolectric.buildService(ConnMoxaDevService.class).create().get();
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), ConnMoxaDevService.class);
        // The binder is registered before the activity is set up, so the activity's bindService
        // call during setup connects to this service instead of going unanswered.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(name), name, service.onBind(next));
        return Robolectric.buildActivity(ConnMoxaDevActivity.class, next).setup().get();
    }

    private static BleDevice controlTarget(ConnMoxaDevActivity conn) {
        // Waits until the connect screen starts something, then requires it to be the control
        // screen carrying the isConnLastBleDev flag, with the connect screen finishing itself.
        waitFor(() -> shadowOf(conn).peekNextStartedActivity() != null);
        Intent control = started(conn, ControlMoxaDevActivity.class);
        assertTrue(control.hasExtra("isConnLastBleDev"));
        assertTrue(conn.isFinishing());
        return control.getParcelableExtra("bleDevice");
    }

    @Test
    public void scannedCodeConnectsTheDeviceItNames() {
        ConnMoxaDevActivity conn = openFromTab();
        ScanTwoDimensionFragment scanner = conn.findFragment(ScanTwoDimensionFragment.class);
        // The capture fragment is added as a child of the scanner fragment some time after setup,
        // so it is looked up only once it is present.
        waitFor(() -> scanner.getChildFragmentManager().findFragmentById(R.id.fragment_container_scan_two_dimension) != null);
        CaptureFragment capture = (CaptureFragment) scanner.getChildFragmentManager()
                .findFragmentById(R.id.fragment_container_scan_two_dimension);

        capture.handleDecode(new Result("https://shop.example/item/9", null, null, BarcodeFormat.QR_CODE), null);
        // A code that does not name the device is rejected with this toast.
        assertEquals("二维码不是本设备的二维码", lastToast());

        capture.handleDecode(new Result(device.name, null, null, BarcodeFormat.QR_CODE), null);
        // A code holding the device's name leads straight to the control screen for the device at
        // MAC.
        assertEquals(MAC, controlTarget(conn).getMac());
    }

    @Test
    public void listShowsOnlyMoxaDevicesAndConnectsTheChosenOne() {
        // A foreign device with a non-moxa name is put first among those in range; the list must
        // still show only the moxa device.
        MoxaDevice.nearby.add(0, new MoxaDevice("11:22:33:44:55:66"));
        MoxaDevice.nearby.get(0).name = "Mi Band 4";
        ConnMoxaDevActivity conn = openFromTab();
        conn.findViewById(R.id.tv_scan_moxa_ble).performClick();
        waitFor(() -> conn.findViewById(R.id.rv_moxa_dev_list) != null
                && ((RecyclerView) conn.findViewById(R.id.rv_moxa_dev_list)).getChildCount() > 0);
        RecyclerView list = conn.findViewById(R.id.rv_moxa_dev_list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(java.util.Collections.singletonList(device.name), texts(list));

        // Only one device is listed, so this button connects that device.
        conn.findViewById(R.id.btn_2_conn_moxa_dev).performClick();
        assertEquals(MAC, controlTarget(conn).getMac());
    }

    @Test
    public void changingDeviceFindsAndListsTheDevicesInRange() {
        MoxaDevice.nearby.add(new MoxaDevice("11:22:33:44:55:66"));
        // Connects first, so that the connect screen is reached through the control screen's
        // change-device button.
        ControlMoxaDevActivity control = connect();
        click(control.findViewById(R.id.iv_change_dev));
        ConnMoxaDevActivity conn = open(started(control, ConnMoxaDevActivity.class));
        waitFor(() -> conn.findViewById(R.id.rv_moxa_dev_list) != null
                && ((RecyclerView) conn.findViewById(R.id.rv_moxa_dev_list)).getChildCount() == 2);
        // The connected device is listed first, then the added one under its default name.
        assertEquals(java.util.List.of(device.name, "ju_445566"), texts(conn.findViewById(R.id.rv_moxa_dev_list)));
    }

    @Test
    public void withBluetoothOffNothingIsScannedAndWithoutTokenTheTabAsksToLogIn() {
        // Bluetooth is switched off before the connect screen opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ConnMoxaDevActivity conn = openFromTab();
        click(conn.findViewById(R.id.tv_scan_moxa_ble));
        assertEquals("请打开蓝牙", lastToast());
        // Five seconds of main-looper time pass and still nothing is started, so with Bluetooth
        // off no device gets connected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(conn).getNextStartedActivity());

        // With the token cleared, the same tab leads to the login screen instead of the connect
        // screen.
        PreferenceStore.putString("token", null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main.findViewById(R.id.tab), "就爱砭");
        started(RuntimeEnvironment.getApplication(), LoginActivity.class);
    }
}
