// Stand-in for the real BLE moxa device (no FastBle class; not served by any registry): the peer that the stand-in
// BleManager finds, connects to and writes to. Its state is in public fields that tests may read and set.
package com.clj.fastble.sim;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.clj.fastble.utils.HexUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class MoxaDevice {
    /** Devices in range of the phone. */
    public static final List<MoxaDevice> nearby = new ArrayList<>(Arrays.asList(new MoxaDevice("C8:FD:19:4A:2B:3C")));

    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID WRITE = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID NOTIFY = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID DFU_SERVICE = UUID.fromString("8e400001-f315-4f60-9fb8-838830daea50");

    public final String mac;
    public String name;
    public int bleType = 1, firmwareMajor = 1, firmwareMinor = 0;
    // as it starts: vibration 2 and heat 39 on
    public boolean vibrating = true, heating = true, burning, frozen;
    public int strength = 2, temperature = 39, battery, remainingTime, shakeCount, stickCount;
    /** Minutes of use per heat level 0..8. */
    public final int[] levelMinutes = new int[9];

    /** A device with the upper-case MAC given, named "ju_" and the last six hex digits of it. */
    public MoxaDevice(String mac) {
        this.mac = mac;
        String id = mac.replace(":", "");
        name = "ju_" + id.substring(id.length() - 6);
    }

    public static MoxaDevice find(String mac) {
        for (MoxaDevice device : nearby)
            if (device.mac.equalsIgnoreCase(mac))
                return device;
        return null;
    }

    /** The phone's handle of this device, carrying the name it advertises. */
    public BluetoothDevice advertise() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        tellShadow(device, "setName", String.class, name);
        return device;
    }

    /** Takes the link the phone opened: offers its services on it and connects. */
    public void accept(BluetoothGatt gatt) {
        BluetoothGattService command = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        command.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE));
        command.addCharacteristic(new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        BluetoothGattService dfu = new BluetoothGattService(DFU_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        dfu.addCharacteristic(new BluetoothGattCharacteristic(DFU_SERVICE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE));
        tellShadow(gatt, "addDiscoverableService", BluetoothGattService.class, command);
        tellShadow(gatt, "addDiscoverableService", BluetoothGattService.class, dfu);
        gatt.connect();
    }

    /**
     * Under Robolectric the phone's stack is a shadow object; this tells it what a real device would tell the stack
     * (main code must not depend on Robolectric, so it goes by reflection). Elsewhere it does nothing.
     */
    private static void tellShadow(Object target, String method, Class<?> type, Object arg) {
        try {
            Field data = target.getClass().getDeclaredField("__robo_data__");
            data.setAccessible(true);
            Object shadow = data.get(target);
            shadow.getClass().getMethod(method, type).invoke(shadow, arg);
        } catch (ReflectiveOperationException e) {
            // not under Robolectric
        }
    }

    /**
     * Carries out one command frame (prefix, MAC, command, 4 payload bytes, check byte) and returns the frames it
     * notifies in answer, in the same form; frames for another MAC get none. The single byte 0x01 (buttonless DFU)
     * makes it advertise as its bootloader, "DfuTarg".
     */
    public List<byte[]> answer(byte[] frame) {
        List<byte[]> replies = new ArrayList<>();
        if (frame.length == 1 && frame[0] == 0x01) { // on its DFU characteristic: restarts into the bootloader
            name = "DfuTarg";
            return replies;
        }
        String hex = HexUtil.formatHexString(frame), id = mac.replace(":", "").toLowerCase();
        if (hex == null || hex.length() < 28 || !hex.substring(6, 18).equals(id))
            return replies;
        String head = hex.substring(0, 18);
        boolean on = !hex.startsWith("00", 24);
        switch (hex.substring(18, 20)) {
            case "01": // check: answers that it is on ("00" there would tell the phone it has powered off)
                replies.add(reply(head, "01", "00000001"));
                break;
            case "7e": // version: BLE type, firmware major and minor
                replies.add(reply(head, "1a", String.format("%02x00%02x%02x", bleType, firmwareMajor, firmwareMinor)));
                break;
            case "31": // vibration, strength in decimal digits
                vibrating = on;
                if (on)
                    strength = Integer.parseInt(hex.substring(26, 28));
                replies.add(reply(head, "31", String.format("0000%s%02d", on ? "01" : "00", strength)));
                break;
            case "34": // heat, temperature in hex
                heating = on;
                if (on)
                    temperature = Integer.parseInt(hex.substring(26, 28), 16);
                replies.add(reply(head, "34", String.format("0000%s%02x", on ? "01" : "00", temperature)));
                break;
            case "3b": // remaining time
                remainingTime = (int) Long.parseLong(hex.substring(20, 28), 16);
                replies.add(reply(head, "3b", String.format("%08x", remainingTime)));
                break;
            case "9f": // status: frozen, burning, battery; then the remaining time
                replies.add(reply(head, "33", String.format("00%s%s%02d", frozen ? "01" : "00", burning ? "01" : "00", battery)));
                replies.add(reply(head, "3b", String.format("%08x", remainingTime)));
                break;
            case "a0":
                replies.add(reply(head, "3c", String.format("00%06x", shakeCount)));
                break;
            case "a1":
                replies.add(reply(head, "3d", String.format("00%06x", stickCount)));
                break;
            case "a2": // one frame per heat level
                for (int level = 0; level < levelMinutes.length; level++)
                    replies.add(reply(head, "3e", String.format("%02x%06x", level, levelMinutes[level])));
                break;
        }
        return replies;
    }

    private static byte[] reply(String head, String command, String payload) {
        byte[] content = HexUtil.hexStringToBytes(head + command + payload);
        byte[] frame = Arrays.copyOf(content, 15);
        for (int i = 0; i < 14; i++)
            frame[14] ^= content[i];
        return frame;
    }
}
