/*
 * Drives the control screen against the simulated device in MoxaDevice: the shown name, battery,
 * burning, vibration and temperature come from the device's fields, and taps in the screen's
 * popups must change those fields. The first test also listens on the app-wide MainThreadBus for
 * ble_status events and stays registered only for its own run. The second test leaves the screen
 * with back, checks the status saved to PreferenceStore, then brings the same controller back
 * through the device tab as a singleTask screen would return, and checks that state and control
 * survive.
 */
package com.obvibex.justibian.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.obvibex.justibian.base.MainThreadBus;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.ui.ControlMoxaDevActivity;

import com.obvibex.justibian.util.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The control screen connects, shows the device's state, and changes vibration and heat on it. */
public class ControlDeviceTest extends DeviceTestBase {
    /**
     * Every connection flag posted under the ble_status tag while this test is registered, in
     * arrival order.
     */
    public final List<Boolean> bleStatus = new ArrayList<>();

    @Subscribe(tags = {@Tag("ble_status")}, thread = EventThread.MAIN_THREAD)
    public void onBleStatus(Boolean connected) {
        bleStatus.add(connected);
    }

    private static View popupView(int id) {
        // The most recent popup must be on screen; the wanted view is looked up in its content.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(id);
    }

    @Test
    public void connectsShowsStateAndControlsVibrationAndHeat() {
        // Shown as jab_4A2B3C: the part up to the first underscore plus the last six characters.
        device.name = "jab_C8FD194A2B3C";
        // A battery level of 1 must show the low-battery icon.
        device.battery = 1;
        device.burning = true;
        // Registered before connecting so that the one connected event is caught, and unregistered
        // in finally so this object never stays on the shared bus for later tests.
        MainThreadBus.getInstance().register(this);
        try {
            ControlMoxaDevActivity control = connect();
            assertEquals("jab_4A2B3C", text(control, R.id.tv_moxa_dev_ble_name));
            assertEquals(List.of(true), bleStatus);
            waitFor(() -> "有".equals(text(control, R.id.tv_moxa_burning_of_moxa_dev)));
            assertEquals(R.mipmap.icon_low_battery,
                    shadowOf(((ImageView) control.findViewById(R.id.view_moxa_power_info)).getDrawable()).getCreatedFromResId());
            // The vibration and temperature shown here are the device's own starting values; this
            // test does not set them.
            assertEquals("强", text(control, R.id.tv_shake_frequence_of_moxa_dev));
            assertEquals("39℃", text(control, R.id.tv_temperature_of_stone_needle));

            click(control.findViewById(R.id.tv_shake));
            click(popupView(R.id.tv_shake_frequency_model_1));
            waitFor(() -> "弱".equals(text(control, R.id.tv_shake_frequence_of_moxa_dev)));
            // The weakest vibration choice sends strength 0 to the device.
            assertEquals(0, device.strength);

            click(control.findViewById(R.id.tv_thermotherapy)); // first tap: the heat warning
            click(popupView(R.id.btn_iKnow));
            click(control.findViewById(R.id.tv_thermotherapy));
            View seekBar = popupView(R.id.seekBar);
            // createBitmap refuses a zero width or height, so each side is at least 1 pixel even
            // if the bar has not been laid out.
            seekBar.draw(new Canvas(Bitmap.createBitmap(Math.max(1, seekBar.getWidth()), Math.max(1, seekBar.getHeight()),
                    Bitmap.Config.ARGB_8888))); // on screen before it is touched
            long t = SystemClock.uptimeMillis();
            seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // A move far past the bar's end clamps the thumb to its maximum.
            seekBar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100000, 0, 0)); // to the top
            click(popupView(R.id.img_close_temp));
            click(popupView(R.id.btn_iKnow)); // 43 ℃ and above asks first
            waitFor(() -> "46℃".equals(text(control, R.id.tv_temperature_of_stone_needle)));
            // The top of the bar is 46, so the temperature range ends there.
            assertEquals(46, device.temperature);

            click(control.findViewById(R.id.tv_thermotherapy));
            click(popupView(R.id.tv_control_moxa_dev_power)); // heat off
            waitFor(() -> "--".equals(text(control, R.id.tv_temperature_of_stone_needle)));
            // Heat off shows -- and clears the device's heating flag.
            assertFalse(device.heating);
            click(control.findViewById(R.id.tv_thermotherapy));
            click(popupView(R.id.tv_control_moxa_dev_power)); // on again, at the lowest temperature
            waitFor(() -> "38℃".equals(text(control, R.id.tv_temperature_of_stone_needle)));
            assertTrue(device.heating);
            // Heat turned back on starts at 38, the lowest setting, not at the 46 chosen before.
            assertEquals(38, device.temperature);
        } finally {
            MainThreadBus.getInstance().unregister(this);
        }
    }

    @Test
    public void backKeepsTheStateAndTheDeviceTabReopensTheScreenThatControlsTheDevice() {
        device.remainingTime = 30; // a ju device with time left
        ControlMoxaDevActivity control = connect();
        waitFor(() -> "30".equals(text(control, R.id.tv_remainder_time_value)));
        click(control.findViewById(R.id.tv_shake));
        click(popupView(R.id.tv_shake_frequency_model_2));
        waitFor(() -> "中".equals(text(control, R.id.tv_shake_frequence_of_moxa_dev)));
        // Back starts the home screen instead of simply closing the control screen.
        control.onBackPressed();
        Intent home = started(control, MainActivity.class);
        // The saved status must match exactly, so changing its fields or their order breaks this
        // check.
        assertEquals("true#true#true#false#39#1", PreferenceStore.getString("moxaDevLastStatus"));
        // Stops the screen without destroying it, as leaving for home would, so its state is still
        // there when it is reopened.
        controlScreen.pause().stop();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        click(main.findViewById(R.id.tab), "就爱砭");
        // singleTask: the screen still in the task takes the tab's intent
        controlScreen.restart().newIntent(started(main, ControlMoxaDevActivity.class)).resume();
        // The device's default name is shown as its prefix plus the last six characters.
        assertEquals("ju_4A2B3C", text(control, R.id.tv_moxa_dev_ble_name));
        assertEquals("中", text(control, R.id.tv_shake_frequence_of_moxa_dev));
        assertEquals("39℃", text(control, R.id.tv_temperature_of_stone_needle));
        click(control.findViewById(R.id.tv_shake));
        click(popupView(R.id.tv_shake_frequency_model_1));
        waitFor(() -> "弱".equals(text(control, R.id.tv_shake_frequence_of_moxa_dev)));
        // The screen still controls the device after it is reopened.
        assertEquals(0, device.strength);
    }
}
