// Stand-in for FastBle (not served by any registry): scans for, connects to and writes to the stand-in devices of
// com.clj.fastble.sim.MoxaDevice.nearby through the Android Bluetooth classes; callbacks come on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.sim.MoxaDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final BleManager instance = new BleManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Link> links = new LinkedHashMap<>();
    private Context context;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();

    /** One connected device. */
    private static class Link {
        BleDevice device;
        MoxaDevice peer;
        BluetoothGatt gatt;
        boolean active;
        final Map<UUID, BleNotifyCallback> notifies = new HashMap<>();
    }

    public static BleManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        context = app;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Offers every device in MoxaDevice.nearby without using the radio, and applies no name, MAC
     * or service UUID filter; FastBle filters the scan by its rule.
     */
    public void scan(final BleScanCallback callback) {
        final boolean started = isBlueEnable();
        handler.post(() -> callback.onScanStarted(started));
        if (!started)
            return;
        final List<BleDevice> found = new ArrayList<>();
        for (MoxaDevice peer : MoxaDevice.nearby) {
            final BleDevice device = new BleDevice(peer.advertise(), peer.name);
            found.add(device);
            handler.post(() -> callback.onScanning(device));
        }
        handler.postDelayed(() -> callback.onScanFinished(found), scanRule.getScanTimeOut());
    }

    public BluetoothGatt connect(final BleDevice bleDevice, final BleGattCallback callback) {
        callback.onStartConnect();
        final Link link = new Link();
        link.device = bleDevice;
        link.peer = MoxaDevice.find(bleDevice.getMac());
        if (link.peer == null || !isBlueEnable()) {
            handler.post(() -> callback.onConnectFail(bleDevice, new BleException(100, "Timeout Exception Occurred!")));
            return null;
        }
        link.gatt = bleDevice.getDevice().connectGatt(context, false, new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED)
                    gatt.discoverServices();
                else if (links.remove(bleDevice.getMac(), link))
                    handler.post(() -> callback.onDisConnected(link.active, bleDevice, gatt, status));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                links.put(bleDevice.getMac(), link);
                handler.post(() -> callback.onConnectSuccess(bleDevice, gatt, status));
            }
        });
        link.peer.accept(link.gatt);
        return link.gatt;
    }

    private Link link(BleDevice bleDevice) {
        return bleDevice == null ? null : links.get(bleDevice.getMac());
    }

    /**
     * Goes by this stub's map, which holds a device from service discovery until it disconnects;
     * FastBle asks the Bluetooth manager for the live connection state.
     */
    public boolean isConnected(BleDevice bleDevice) {
        return link(bleDevice) != null;
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> devices = new ArrayList<>();
        for (Link link : links.values())
            devices.add(link.device);
        return devices;
    }

    /**
     * The service UUID is ignored and any notify UUID is taken, whereas FastBle looks the
     * characteristic up and fails the call when the device lacks it.
     */
    public void notify(BleDevice bleDevice, String uuid_service, String uuid_notify, final BleNotifyCallback callback) {
        Link link = link(bleDevice);
        if (link == null) {
            handler.post(() -> callback.onNotifyFailure(new BleException(102, "This device not connect!")));
            return;
        }
        link.notifies.put(UUID.fromString(uuid_notify), callback);
        handler.post(callback::onNotifySuccess);
    }

    /** Hands the data to the device; its answers come to the callback registered by notify for its notify characteristic. */
    public void write(BleDevice bleDevice, String uuid_service, String uuid_write, final byte[] data,
                      final BleWriteCallback callback) {
        final Link link = link(bleDevice);
        if (link == null) {
            handler.post(() -> callback.onWriteFailure(new BleException(102, "This device not connect!")));
            return;
        }
        final List<byte[]> replies = link.peer.answer(data);
        handler.post(() -> {
            // Always reports one packet of one holding the whole data, whereas FastBle by default
            // splits data longer than 20 bytes into packets and reports each.
            callback.onWriteSuccess(1, 1, data);
            BleNotifyCallback notify = link.notifies.get(MoxaDevice.NOTIFY);
            for (byte[] reply : replies)
                if (notify != null)
                    notify.onCharacteristicChanged(reply);
        });
    }

    public void disconnect(BleDevice bleDevice) {
        Link link = link(bleDevice);
        if (link != null) {
            link.active = true;
            link.gatt.disconnect();
            link.gatt.close();
        }
    }

    public void disconnectAllDevice() {
        for (BleDevice device : getAllConnectedDevice())
            disconnect(device);
    }

    public void destroy() {
        disconnectAllDevice();
    }
}
