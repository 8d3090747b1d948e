/*
 * Runs a shake-frequency control popup with a power button and three model choices. Each model can
 * be picked from either of two views: 1 or 11, 2 or 22, and 3 or 33. Clicks only notify the
 * listener, and the popup does not change its own highlighting. The caller sends state back
 * through updatePowerState followed by updateModelSelection. The popup opens at a fixed offset
 * held in margins.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BasePopupWindow;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class MoxaShakeFrequencyDevPop extends BasePopupWindow {
    private final static String TAG = MoxaShakeFrequencyDevPop.class.getSimpleName();

    @BindView(R.id.container_moxa_dev_shake_frequency_status)
    ConstraintLayout mShakeFrequencyStatus;
    @BindView(R.id.tv_control_moxa_dev_shake_power)
    VisionTextView mTvControlMoxaDevShakePower;
    @BindView(R.id.tv_shake_frequency_model_1)
    VisionTextView mTvShakeFrequencyModel1;
    @BindView(R.id.tv_shake_frequency_model_2)
    VisionTextView mTvShakeFrequencyModel2;
    @BindView(R.id.tv_shake_frequency_model_3)
    VisionTextView mTvShakeFrequencyModel3;
    @BindView(R.id.tv_shake_frequency_model_11)
    VisionTextView mTvShakeFrequencyModel11;
    @BindView(R.id.tv_shake_frequency_model_22)
    VisionTextView mTvShakeFrequencyModel22;
    @BindView(R.id.tv_shake_frequency_model_33)
    VisionTextView mTvShakeFrequencyModel33;

    /**
     * Written by updatePowerState and read by updateModelSelection. It stays false until the first
     * update.
     */
    private boolean powerOn;

    private OnShakeFrequencyListener listener;
    /**
     * Holds x = 0 and y = the y188 dimension, and is passed to showAtLocation2 on every show.
     */
    private int[] margins = new int[2];
    /**
     * Index of the last clicked model, from 0 to 2. It stays -1 until a click arrives while a
     * listener is set.
     */
    private int selectedModel = -1;

    private int savedModel = -1;

    public MoxaShakeFrequencyDevPop(Context context) {
        super(context);
        margins[0] = 0;
        margins[1] = (int) AppContext.getDimension(R.dimen.y188);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // In this class, closePop is the only method that dismisses the popup.
        setFocusable(false);
        setOutsideTouchable(false);
    }

    @OnClick(R.id.tv_control_moxa_dev_shake_power)
    void onControlPower() {
        // Without a listener, the power tap does nothing.
        if (listener != null) {
            listener.onPowerClick();
        }
    }

    public void updatePowerState(boolean isOn) {
        this.powerOn = isOn;
        if (isOn) {
            // Requires the status container to have at least two children. Child 0 is shown when
            // power is on and child 1 when it is off.
            mShakeFrequencyStatus.getChildAt(0).setVisibility(View.VISIBLE);
            mShakeFrequencyStatus.getChildAt(1).setVisibility(View.GONE);
        } else {
            mShakeFrequencyStatus.getChildAt(1).setVisibility(View.VISIBLE);
            mShakeFrequencyStatus.getChildAt(0).setVisibility(View.GONE);
        }
    }

    public void setListener(OnShakeFrequencyListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.img_close_shake)
    void closePop() {
        dismiss();
    }

    @OnClick({R.id.tv_shake_frequency_model_1, R.id.tv_shake_frequency_model_11, R.id.tv_shake_frequency_model_2, R.id.tv_shake_frequency_model_22, R.id.tv_shake_frequency_model_3, R.id.tv_shake_frequency_model_33})
    void shakeStrengthChangedWithModel(View view) {
        // Without a listener the click is dropped, and selectedModel keeps its previous value.
        if (listener == null)
            return;
        // Both views of a pair map to the same index: 1 and 11 give 0, 2 and 22 give 1, and 3 and
        // 33 give 2.
        switch (view.getId()) {
            case R.id.tv_shake_frequency_model_1:
            case R.id.tv_shake_frequency_model_11:
                selectedModel = 0;
                // Only the index is reported here. The highlighting waits for
                // updateModelSelection.
                listener.onModelSelected(selectedModel);
                break;
            case R.id.tv_shake_frequency_model_2:
            case R.id.tv_shake_frequency_model_22:
                selectedModel = 1;
                listener.onModelSelected(selectedModel);
                break;
            case R.id.tv_shake_frequency_model_3:
            case R.id.tv_shake_frequency_model_33:
                selectedModel = 2;
                listener.onModelSelected(selectedModel);
                break;
        }
    }

    @Override
    public void showCenter() {
        // Despite the method name, the popup is placed at the margins offset and not at the
        // center.
        showAtLocation2(margins, true, false, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_control_shake_frequency_moxa_dev;
    }

    public interface OnShakeFrequencyListener {
        void onPowerClick();

        void onModelSelected(int model);
    }

    /**
     * Uses the powerOn set by updatePowerState, so call that first. When on, a model outside 0–2
     * deselects all three. When off, the power view and the 11/22/33 views are cleared.
     */
    public void updateModelSelection(int model) {
        Logger.d(TAG, "当前电源：" + powerOn);
        Logger.d(TAG, "当前模式：" + model);
        if (powerOn) {
            // While power is on, views 11, 22 and 33 keep whatever selected state they had.
            mTvControlMoxaDevShakePower.setSelected(true);
            mTvShakeFrequencyModel1.setSelected(model == 0);
            mTvShakeFrequencyModel2.setSelected(model == 1);
            mTvShakeFrequencyModel3.setSelected(model == 2);
        } else {
            // While power is off, views 1, 2 and 3 keep their last selected state.
            mTvControlMoxaDevShakePower.setSelected(false);
            mTvShakeFrequencyModel11.setSelected(false);
            mTvShakeFrequencyModel22.setSelected(false);
            mTvShakeFrequencyModel33.setSelected(false);

        }
    }
}
