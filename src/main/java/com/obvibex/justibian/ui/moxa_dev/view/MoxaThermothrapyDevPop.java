/*
 * Runs a heat-control popup with a seek bar, a power button and winter and summer mode views. A
 * power tap reports the current power state to the listener, which is expected to call
 * updatePowerState with the result. setTemperature maps a raw reading onto the seek bar and passes
 * the power state along with it. The close image does not dismiss the popup; it hands the seek
 * bar's current progress to the listener.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.content.Context;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BasePopupWindow;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class MoxaThermothrapyDevPop extends BasePopupWindow {
    private final static String TAG = MoxaThermothrapyDevPop.class.getSimpleName();

    @BindView(R.id.seekBar)
    VisionSeekBar mSeekBar;
    @BindView(R.id.tv_control_moxa_dev_power)
    VisionTextView mTvPowerStatus;
    @BindView(R.id.tv_winter_model)
    VisionTextView mTvWinterModel;
    @BindView(R.id.tv_summer_model)
    VisionTextView mTvSummerModel;

    /**
     * 当前温热传来的进度数字
     */
    private int temperature;

    /**
     * Written only by updatePowerState. It is read when the power button is tapped and by
     * setTemperature.
     */
    private boolean powerOn;

    private OnThermothrapyListener listener;
    /**
     * Holds x = 0 and y = the y188 dimension, and is passed to showAtLocation2 on every show.
     */
    private int[] margins = new int[2];

    public MoxaThermothrapyDevPop(Context context) {
        super(context);
        margins[0] = 0;
        margins[1] = (int) AppContext.getDimension(R.dimen.y188);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        setFocusable(false);
        setOutsideTouchable(false);
    }

    @OnClick(R.id.tv_control_moxa_dev_power)
    void onControlPower() {
        if (listener != null) {
            // The state reported is the one before the tap. The popup does not flip powerOn
            // itself.
            listener.onPowerToggle(powerOn);
        }
    }

    public void updatePowerState(boolean isOn) {
        this.powerOn = isOn;
        // When power is on, the button shows the close label, and when it is off, it shows the
        // power-on label.
        mTvPowerStatus.setText(isOn ? activity.getResources().getString(R.string.close_text) :
                activity.getResources().getString(R.string.power_on_dev_text));
        // Both mode views are selected or cleared together with the power state.
        mTvSummerModel.setSelected(isOn);
        mTvWinterModel.setSelected(isOn);
    }

    public void setListener(OnThermothrapyListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.img_close_thermo)
    void closePop() {
        // No dismiss call is made here. Without a listener, tapping the close image has no effect.
        if (listener != null) {
            listener.onTemperatureConfirmed(mSeekBar.getProgress());
        }
    }

    @Override
    public void showCenter() {
        showAtLocation2(margins, true, false, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_control_thermothrapy_moxa_dev;
    }

    public interface OnThermothrapyListener {
        void onTemperatureConfirmed(int temperature);

        void onPowerToggle(boolean isPoweredOn);
    }

    public void setTemperature(int temperature) {
        Logger.d(TAG, "设置的温度：" + temperature);
        // Clamps the raw reading to the range between minTemperature and maxTemperature, then shifts
        // it to start at 0. A reading 5 above minTemperature gives progress 5.
        if (temperature <= AppConfig.minTemperature) this.temperature = 0;
        else if (temperature >= AppConfig.maxTemperature)
            this.temperature = AppConfig.maxTemperature - AppConfig.minTemperature;
        else this.temperature = temperature - AppConfig.minTemperature;
        Logger.d(TAG, "最终调整为进度：" + this.temperature);
        // The result depends on powerOn, so calling updatePowerState first keeps the seek bar in
        // step with the current power state.
        mSeekBar.setProgressPower(this.temperature, !powerOn);
    }
}
