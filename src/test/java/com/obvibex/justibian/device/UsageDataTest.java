/*
 * Drives a connected device whose counters are preset in setUpDevice through two paths. One is the
 * usage-track screen that renders those counters. The other is the device-change button, which
 * uploads the stored records and the counters to the backend and then empties the local record
 * table. Each test starts from connect(), which returns the control screen. The upload test runs
 * the upload service before clicking change, so that the record table already holds rows.
 */
package com.obvibex.justibian.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvibex.justibian.greendao.GreenDaoHelper;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.ui.ConnMoxaDevActivity;
import com.obvibex.justibian.ui.moxa_dev.ui.ControlMoxaDevActivity;
import com.obvibex.justibian.ui.moxa_dev.ui.UserUsedTrackDataActivity;

import org.junit.Test;

import java.util.List;

import backendstub.Server;

/** The device's own counters shown as the usage track, and the usage uploaded to the backend. */
public class UsageDataTest extends DeviceTestBase {

    @Override
    public void setUpDevice() throws Exception {
        // The base setup runs before these assignments, so the values below are what the connected
        // device reports in both tests.
        super.setUpDevice();
        // Only the last six characters of the suffix are shown and uploaded: "jab_C8FD194A2B3C" is
        // expected as "jab_4A2B3C" on the track page and as deviceSerial.
        device.name = "jab_C8FD194A2B3C";
        // Index 0 is the 38℃ level and index 3 the 41℃ level; the track rows and
        // hyperthermiaRecord are checked against these two minute counts.
        device.levelMinutes[0] = 5;
        device.levelMinutes[3] = 30;
        device.shakeCount = 7;
        device.stickCount = 2;
    }

    @Test
    public void trackPageShowsTheDevicesMinutesPerLevelAndCounters() {
        ControlMoxaDevActivity control = connect();
        View record = control.findViewById(R.id.tv_view_my_moxa_dev_recorder);
        assertEquals(View.VISIBLE, record.getVisibility());
        click(record);
        UserUsedTrackDataActivity track = next(control, UserUsedTrackDataActivity.class);

        // The counters arrive after the page opens, so the test waits for the shake count text
        // before reading everything else.
        waitFor(() -> texts(track).contains("7 次"));
        List<String> shown = texts(track);
        assertTrue(shown.toString(), shown.containsAll(List.of("设备：jab_4A2B3C", "2 根")));
        RecyclerView rows = track.findViewById(R.id.rv_temperature);
        // There is one row per level, nine in all; texts(rows) yields two strings per row, so row
        // 3 (41℃, 30min) sits at indexes 6 and 7.
        assertEquals(9, rows.getAdapter().getItemCount());
        List<String> levels = texts(rows);
        assertEquals(List.of("38℃", "5min"), levels.subList(0, 2));
        assertEquals(List.of("41℃", "30min"), levels.subList(6, 8));
    }

    @Test
    public void changingDeviceUploadsRecordsAndCountersThenClearsRecords() {
        ControlMoxaDevActivity control = connect();
        // The upload service fills the record table first; without rows the later count comparison
        // would prove nothing.
        runUploadService();
        long rows = GreenDaoHelper.getInstance().getMoxaRecordBeanDao().count();
        assertTrue(rows > 0);

        click(control.findViewById(R.id.iv_change_dev));
        Intent next = started(control, ConnMoxaDevActivity.class);
        assertTrue(next.hasExtra("isChangeBleDevice"));

        // Both uploads must have arrived and the record table must be empty, because records are
        // cleared only after the upload.
        waitFor(() -> Server.deviceUploads().size() == 2 && GreenDaoHelper.getInstance().getMoxaRecordBeanDao().count() == 0);
        JsonArray records = null;
        JsonObject counters = null;
        for (JsonObject upload : Server.deviceUploads()) {
            if (upload.get("path").getAsString().equals("/api/device/uploadDeviceData.json")) records = upload.getAsJsonArray("data");
            if (upload.get("path").getAsString().equals("/api/device/uploadDeviceSatisticsData.json")) counters = upload.getAsJsonObject("data");
        }
        // The upload has one more entry than the table held, and that last entry carries the
        // disconnect time.
        assertEquals(rows + 1, records.size()); // and the power-off row
        JsonObject last = records.get(records.size() - 1).getAsJsonObject();
        assertEquals(MAC, last.get("deviceMac").getAsString());
        assertEquals(PHONE, last.get("userMobile").getAsString());
        assertTrue(last.get("disconnectTime").getAsLong() > 0);

        assertEquals(MAC, counters.get("deviceMac").getAsString());
        assertEquals("jab_4A2B3C", counters.get("deviceSerial").getAsString());
        // Counter values travel as strings, so they are compared as "7" and "2" rather than as
        // numbers.
        assertEquals("7", counters.get("vibrationFrequency").getAsString());
        assertEquals("2", counters.get("mugwortNumber").getAsString());
        JsonArray heat = counters.getAsJsonArray("hyperthermiaRecord");
        assertEquals(9, heat.size());
        assertEquals("41", heat.get(3).getAsJsonObject().get("temperature").getAsString());
        assertEquals("30", heat.get(3).getAsJsonObject().get("duration").getAsString());
    }
}
