package com.obvibex.justibian.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.sim.MoxaDevice;
import com.obvibex.justibian.AppTestBase;
import com.obvibex.justibian.service.UploadMoxaDataService;
import com.obvibex.justibian.ui.moxa_dev.protocol.BleDfuManager;
import com.obvibex.justibian.ui.moxa_dev.ui.ControlMoxaDevActivity;
import com.obvibex.justibian.util.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

/** A logged-in member with Bluetooth on, location allowed, and one moxa device in range. */
public abstract class DeviceTestBase extends AppTestBase {
    protected static final String PHONE = "13800000026";
    protected static final String MAC = "C8:FD:19:4A:2B:3C";
    protected MoxaDevice device;
    private ServiceController<UploadMoxaDataService> uploadService;
    protected ActivityController<ControlMoxaDevActivity> controlScreen; // the one openControl made

    @Before
    public void setUpDevice() throws Exception {
        ToastUtil.toast = null;
        MoxaDevice.nearby.clear();
        device = new MoxaDevice(MAC);
        device.firmwareMinor = 10; // 1.10: what the backend has for this type
        MoxaDevice.nearby.add(device);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        loggedIn(PHONE);
    }

    @After
    public void releaseDevice() {
        if (uploadService != null) uploadService.destroy(); // its receiver sits in the process-wide LocalBroadcastManager
        BleDfuManager.getInstance().release();
        MoxaDevice.nearby.clear();
        MoxaDevice.nearby.add(new MoxaDevice(MAC));
    }

    /** The control screen as the connect screen opens it for the device. */
    protected ControlMoxaDevActivity openControl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlMoxaDevActivity.class);
        intent.putExtra("bleDevice", new BleDevice(device.advertise(), device.name));
        intent.putExtra("isConnLastBleDev", "default");
        controlScreen = Robolectric.buildActivity(ControlMoxaDevActivity.class, intent).setup();
        return controlScreen.get();
    }

    /** The control screen once the connection is made. */
    protected ControlMoxaDevActivity connect() {
        ControlMoxaDevActivity control = openControl();
        waitFor(() -> "蓝牙连接成功".equals(lastToast()));
        return control;
    }

    /** Creates the upload service the control screen started, as the system would. */
    protected void runUploadService() {
        Intent started = waitForService(UploadMoxaDataService.class);
        uploadService = Robolectric.buildService(UploadMoxaDataService.class, started).create().startCommand(0, 1);
    }

    /** The intent of the service of this class, once one is started. */
    protected static Intent waitForService(Class<?> service) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; )
                if (service.getName().equals(started.getComponent().getClassName())) found[0] = started;
            return found[0] != null;
        });
        return found[0];
    }
}
