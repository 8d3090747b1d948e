/*
 * Covers recharging a ju device from the control screen. The add-time screen checks the entered
 * minutes and the member's right, then sends its result back; the control screen writes the time
 * to the device while the upload service reports it to the backend Server. openAddTime sets up
 * this whole path, opening the add-time screen from a request the control screen made for a
 * result, and hands the control screen and request out through one-slot arrays. The last test
 * instead starts from a recharge row already kept in the local database and has the upload service
 * resend it when its broadcast arrives.
 */
package com.obvibex.justibian.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.greendao.GreenDaoHelper;
import com.obvibex.justibian.greendao.MoxaRemainderTimeBeanDao;
import com.obvibex.justibian.service.UploadMoxaDataService;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.bean.MoxaRemainderTimeBean;
import com.obvibex.justibian.ui.moxa_dev.ui.ActiveMoxaDeviceActivity;
import com.obvibex.justibian.ui.moxa_dev.ui.ControlMoxaDevActivity;
import com.obvibex.justibian.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backendstub.Server;

/** A member who paid for it adds minutes to a ju device; the device and the backend get them. */
public class RechargeTimeTest extends DeviceTestBase {

    /** The home page learns that the member may recharge, then the device is connected and the add-time page opened. */
    private ActiveMoxaDeviceActivity openAddTime(ControlMoxaDevActivity[] controlOut, ShadowActivity.IntentForResult[] requestOut) {
        // The right to recharge is granted on the Server before the home page loads, so the home
        // page can mark the member as master.
        Server.setHaveRecharge(PHONE, true);
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(PreferenceStore::isMaster);
        device.remainingTime = 30;
        ControlMoxaDevActivity control = connect();
        // The upload service is created here, so the recharge upload checked later has a running
        // service.
        runUploadService();
        TextView remaining = control.findViewById(R.id.tv_remainder_time_value);
        waitFor(() -> "30".equals(remaining.getText().toString()));
        click(control.findViewById(R.id.tv_to_add_remainder_time));
        // The add-time screen is opened for a result, and its reply is handed back by hand further
        // down.
        ShadowActivity.IntentForResult request = shadowOf(control).getNextStartedActivityForResult();
        assertEquals(ActiveMoxaDeviceActivity.class.getName(), request.intent.getComponent().getClassName());
        controlOut[0] = control;
        requestOut[0] = request;
        // The add-time screen is built from the exact request intent, so it sees what the control
        // screen put in it.
        return Robolectric.buildActivity(ActiveMoxaDeviceActivity.class, request.intent).setup().get();
    }

    @Test
    public void addedMinutesReachTheDeviceAndTheBackend() {
        ControlMoxaDevActivity[] control = new ControlMoxaDevActivity[1];
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ActiveMoxaDeviceActivity active = openAddTime(control, request);
        assertEquals("设备型号：ju_4A2B3C", ((TextView) active.findViewById(R.id.tv_device_no)).getText().toString());
        // The screen shows the device's display name and its current 30 minutes.
        assertEquals("可用时长：30分钟", ((TextView) active.findViewById(R.id.tv_remain_time)).getText().toString());

        ((EditText) active.findViewById(R.id.edt_input_remain_time)).setText("120");
        click(active.findViewById(R.id.tv_submit_pay));
        waitFor(active::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(active).getResultCode());
        // Robolectric does not pass results between separately built activities, so the add-time
        // screen's result is delivered to the control screen here.
        shadowOf(control[0]).receiveResult(request[0].intent, Activity.RESULT_OK, shadowOf(active).getResultIntent());

        waitFor(() -> "充值成功".equals(lastToast()));
        // The device now holds 120 minutes.
        assertEquals(120, device.remainingTime);
        waitFor(() -> !Server.deviceUploads().isEmpty());
        JsonObject upload = Server.deviceUploads().get(0);
        // The single-recharge upload carries the minutes, the MAC and the display name.
        assertEquals("/api/device/recharge/single.json", upload.get("path").getAsString());
        assertEquals("120", upload.get("rechargeDuration").getAsString());
        assertEquals(MAC, upload.get("deviceMac").getAsString());
        assertEquals("ju_4A2B3C", upload.get("deviceSerial").getAsString());
    }

    @Test
    public void outOfRangeMinutesOrARevokedRightAddNothing() {
        ControlMoxaDevActivity[] control = new ControlMoxaDevActivity[1];
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ActiveMoxaDeviceActivity active = openAddTime(control, request);
        EditText minutes = active.findViewById(R.id.edt_input_remain_time);
        // 301 is one over the 300 limit, so the screen refuses it and stays open.
        minutes.setText("301");
        click(active.findViewById(R.id.tv_submit_pay));
        assertEquals("充值时长须在0到300分钟之间", lastToast());
        assertFalse(active.isFinishing());
        // Clears Robolectric's record of toasts shown so far before the second try.
        ShadowToast.reset();
        minutes.setText("12345678901"); // more digits than an int holds
        click(active.findViewById(R.id.tv_submit_pay));
        assertEquals("充值时长须在0到300分钟之间", lastToast());
        assertFalse(active.isFinishing());

        // The right is withdrawn on the Server while the screen is open, so the next valid entry
        // is refused.
        Server.setHaveRecharge(PHONE, false);
        minutes.setText("120");
        click(active.findViewById(R.id.tv_submit_pay));
        waitFor(active::isFinishing);
        assertEquals("您的管理员权限已经被移除，无法充值！", lastToast());
        // The refusal also clears the stored master flag, returns no OK result, and leaves the
        // device at 30 minutes.
        assertFalse(PreferenceStore.isMaster());
        assertTrue(shadowOf(active).getResultCode() != Activity.RESULT_OK);
        assertEquals(30, device.remainingTime);
    }

    @Test
    public void aRechargeKeptAfterAFailedUploadIsResentWithNoUsageRowsWaiting() {
        MoxaRemainderTimeBeanDao kept = GreenDaoHelper.getDaoSession().getMoxaRemainderTimeBeanDao();
        MoxaRemainderTimeBean recharge = new MoxaRemainderTimeBean();
        recharge.setDevice_mac(MAC);
        recharge.setDevice_serial("ju_4A2B3C");
        recharge.setRecharge_duration("120");
        recharge.setRecharge_time("2019-03-02 10:00:00");
        // One recharge row is kept locally, as happens after an upload that failed.
        kept.insert(recharge);
        // The service is only created, not started, so the broadcast below is what triggers the
        // resend.
        ServiceController<UploadMoxaDataService> service = Robolectric.buildService(UploadMoxaDataService.class).create();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(AppConfig.uploadMoxaDataAction));

        // The row is removed once the Server has received it through the multi-recharge path.
        waitFor(() -> kept.count() == 0);
        assertEquals("/api/device/recharge/multi.json", Server.deviceUploads().get(0).get("path").getAsString());
        assertEquals("120", Server.deviceUploads().get(0).getAsJsonArray("data").get(0).getAsJsonObject().get("recharge_duration").getAsString());
        // Destroying the service removes its broadcast receiver from the shared
        // LocalBroadcastManager before the next test runs.
        service.destroy();
    }
}
