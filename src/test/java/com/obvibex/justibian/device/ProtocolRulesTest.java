/*
 * Pins down the protocol helpers without any screen. MoxaCommands builds command strings and
 * dispatches reply strings to a MoxaDevStateCallback, BleDfuManager turns a command into bytes
 * with a check byte, and BleStatusModel shortens device names for display.
 */
package com.obvibex.justibian.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.bluetooth.BluetoothAdapter;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.HexUtil;
import com.obvibex.justibian.AppTestBase;
import com.obvibex.justibian.ui.moxa_dev.bean.BleStatusModel;
import com.obvibex.justibian.ui.moxa_dev.listener.MoxaDevStateCallback;
import com.obvibex.justibian.ui.moxa_dev.protocol.BleDfuManager;
import com.obvibex.justibian.ui.moxa_dev.protocol.MoxaCommands;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules the device jobs rest on: command frames, reading replies, the shown device name. */
public class ProtocolRulesTest extends AppTestBase {
    /**
     * HEAD is 0f02bb followed by the MAC with its colons removed and in lower case, which is the
     * form replies use.
     */
    private static final String MAC = "C8:FD:19:4A:2B:3C", HEAD = "0f02bbc8fd194a2b3c";

    @Test
    public void commandsAreFramedWithTheirXorCheckByte() {
        // Commands carry the MAC in upper case, and the value ends the string in hex, so 2 becomes
        // 02.
        assertEquals("0f02bbC8FD194A2B3C3100000102", MoxaCommands.buildVibrateCommand(MAC, 2));
        assertEquals("0f02bbC8FD194A2B3C3100000100", MoxaCommands.buildVibrateCommand(MAC, 5)); // out of range: weakest
        // 43 is 2b in hex; the 600 minutes below become 0258.
        assertEquals("0f02bbC8FD194A2B3C340000012b", MoxaCommands.buildModeValueCommand(MAC, 43));
        assertEquals("0f02bbC8FD194A2B3C3b00000258", MoxaCommands.buildSetTimeCommand(MAC, 600));
        byte[] frame = BleDfuManager.getInstance().buildCommandFrame(MoxaCommands.buildModeValueCommand(MAC, 43));
        byte check = 0;
        // The check byte is the XOR of the 14 bytes before it.
        for (int i = 0; i < 14; i++) check ^= frame[i];
        // The first 28 hex characters, which are 14 bytes, are the command itself, now in lower
        // case.
        assertEquals("0f02bbc8fd194a2b3c340000012b", HexUtil.formatHexString(frame).substring(0, 28));
        assertEquals(15, frame.length);
        assertEquals(check, frame[14]);
        // A string too short to be a command gives no frame.
        assertNull(BleDfuManager.getInstance().buildCommandFrame("0f02bb"));
    }

    @Test
    public void repliesReachTheirCallbackWithParsedValues() {
        List<String> calls = new ArrayList<>();
        MoxaDevStateCallback callback = new MoxaDevStateCallback() {
            @Override public void onTimeChanged(int time) { calls.add("time " + time); }
            @Override public void onUsageCountChanged(int key, int value) { calls.add("count " + key + "=" + value); }
            @Override public void onRunningStatusChanged(int battery, boolean burning, boolean frozen) { calls.add("status " + battery + " " + burning + " " + frozen); }
            @Override public void onPowerChanged(boolean powerOff) { calls.add("powerOff " + powerOff); }
            @Override public void onVibrationChanged(boolean vibrating, int strength) { calls.add("vibration " + vibrating + " " + strength); }
            @Override public void onHeatChanged(boolean heating, int temperature) { calls.add("heat " + heating + " " + temperature); }
        };
        // Each accepted payload after the head yields one call, in order: 0258 is 600, 1e is 30,
        // and the 3c payload reports under the key "3c".hashCode().
        for (String payload : new String[]{"3b00000258", "3100000102", "340000012b", "3300000102", "3c00000007", "3e0300001e",
                "0100000000", "3100000a0b", "3b0000"}) // the last two are dropped: not decimal, too short
            MoxaCommands.dispatchNotification(HEAD + payload, callback);
        MoxaCommands.dispatchNotification("0000" + HEAD + "3b00000258", callback); // dropped: starts 0000
        // There are seven calls for ten notifications, because the two payloads and the prefixed
        // line marked as dropped add nothing.
        assertEquals(List.of("time 600", "vibration true 2", "heat true 43", "status 2 true false", "count " + "3c".hashCode() + "=7",
                "count 3=30", "powerOff true"), calls);
    }

    @Test
    public void shownNameIsUpToTheFirstUnderscoreAndTheLastSixCharacters() {
        BleStatusModel status = new BleStatusModel();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertEquals("ju_4A2B3C", status.getBleName(new BleDevice(adapter.getRemoteDevice(MAC), "ju_C8FD194A2B3C")));
        // With more than one underscore, only the part up to the first one is kept, followed by
        // the last six characters: jab_ plus 2B3C01.
        assertEquals("jab_2B3C01", status.getBleName(new BleDevice(adapter.getRemoteDevice(MAC), "jab_x_C8FD4A2B3C01")));
        // Without an underscore, only the last six characters remain.
        assertEquals("4A2B3C", status.getBleName(new BleDevice(adapter.getRemoteDevice(MAC), "JABC8FD194A2B3C")));
        assertEquals("", status.getBleName(new BleDevice(adapter.getRemoteDevice(MAC), "")));
        assertEquals("ju2B3C", status.getBleName(new BleDevice(adapter.getRemoteDevice(MAC), "ju2B3C"))); // short: kept whole
        assertEquals("ju2B", status.getBleName(new BleDevice(adapter.getRemoteDevice(MAC), "ju2B")));
        status.setBleDevice(new BleDevice(adapter.getRemoteDevice(MAC), "ju2B"));
        // The no-argument form names the device given to setBleDevice.
        assertEquals("ju2B", status.getBleName());
    }
}
