package com.obvibex.justibian.device;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.sim.MoxaDevice;
import com.obvibex.justibian.AppTestBase;
import com.obvibex.justibian.service.UploadMoxaDataService;
import com.obvibex.justibian.ui.moxa_dev.protocol.BleDfuManager;
import com.obvibex.justibian.ui.moxa_dev.ui.ControlMoxaDevActivity;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.util.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backendstub.Server;

/** A logged-in member with Bluetooth on, location allowed, and one moxa device in range. */
public abstract class DeviceTestBase extends AppTestBase {
    protected static final String PHONE = "13800000026";
    protected static final String MAC = "C8:FD:19:4A:2B:3C";
    protected MoxaDevice device;
    private ServiceController<UploadMoxaDataService> uploadService;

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
        post("/login/sms.json", "phone=" + PHONE + "&countryName=CN");
        String reply = post("/login/loginByPhone.json", "phone=" + PHONE + "&countryName=CN&smsCode=" + Server.lastSmsCode(PHONE));
        String token = reply.replaceAll("(?s).*\"token\":\"([0-9a-f]+)\".*", "$1");
        PreferenceStore.putString2("token", token);
        PreferenceStore.putString2("phone", PHONE);
    }

    @After
    public void releaseDevice() {
        shadowOf(Looper.getMainLooper()).idle(); // lets the last tap's debounce end, or the next test's first tap is lost
        if (uploadService != null) uploadService.destroy(); // its receiver sits in the process-wide LocalBroadcastManager
        BleDfuManager.getInstance().release();
        MoxaDevice.nearby.clear();
        MoxaDevice.nearby.add(new MoxaDevice(MAC));
    }

    private static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.app.example" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The control screen as the connect screen opens it for the device. */
    protected ControlMoxaDevActivity openControl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ControlMoxaDevActivity.class);
        intent.putExtra("bleDevice", new BleDevice(device.advertise(), device.name));
        intent.putExtra("isConnLastBleDev", "default");
        return Robolectric.buildActivity(ControlMoxaDevActivity.class, intent).setup().get();
    }

    /** The control screen once the connection is made. */
    protected ControlMoxaDevActivity connect() {
        ControlMoxaDevActivity control = openControl();
        waitFor(() -> "蓝牙连接成功".equals(lastToast()));
        return control;
    }

    /** Creates the upload service the control screen started, as the system would. */
    protected void runUploadService() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (UploadMoxaDataService.class.getName().equals(started.getComponent().getClassName())) {
                uploadService = Robolectric.buildService(UploadMoxaDataService.class, started).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("the upload service was not started");
    }

    /** A person's tap: what the last one left queued (ButterKnife's click debounce among it) runs first. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The clickable view holding the text, as a person would tap it. */
    protected static View tapTarget(View root, String text) {
        View found = find(root, text);
        if (found == null) throw new AssertionError("no view shows " + text);
        while (!found.hasOnClickListeners() && found.getParent() instanceof View) found = (View) found.getParent();
        return found;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View v = find(((ViewGroup) view).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}
