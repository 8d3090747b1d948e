/*
 * Connects MoxaShakeFrequencyDevPop to its inflated layout. It stores the status container and
 * seven text views in the popup's fields and adds debouncing click listeners. The power view goes
 * to onControlPower, the six model views go to shakeStrengthChangedWithModel, and the close image
 * goes to closePop. Each clickable view is also kept here so that unbind can detach its listener
 * and clear the popup's fields, and unbind works only once.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class MoxaShakeFrequencyDevPop_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. The next unbind call uses this to detect the repeat.
     */
    private MoxaShakeFrequencyDevPop target;

    /**
     * There is one field for each view that gets a click listener. The container has no click
     * handler, so it is not kept here.
     */
    private View powerView;
    private View closeView;
    private View model1View;
    private View model33View;
    private View model2View;
    private View model22View;
    private View model3View;
    private View model11View;

    @UiThread
    public MoxaShakeFrequencyDevPop_ViewBinding(final MoxaShakeFrequencyDevPop target, View source) {
        this.target = target;

        View view;
        // ButterKnife throws if the id is missing or the view is not a ConstraintLayout. The
        // quoted text names the field in that error.
        target.mShakeFrequencyStatus = Utils.findRequiredViewAsType(source, R.id.container_moxa_dev_shake_frequency_status, "field 'mShakeFrequencyStatus'", ConstraintLayout.class);
        // A single lookup serves both the field and the click handler. castView then checks the
        // type and throws with the given description if it does not match.
        view = Utils.findRequiredView(source, R.id.tv_control_moxa_dev_shake_power, "field 'mTvControlMoxaDevShakePower' and method 'onControlPower'");
        target.mTvControlMoxaDevShakePower = Utils.castView(view, R.id.tv_control_moxa_dev_shake_power, "field 'mTvControlMoxaDevShakePower'", VisionTextView.class);
        powerView = view;
        // The debounced listener filters out rapid repeat taps before it calls onControlPower.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onControlPower();
            }
        });
        // Model view 1 is bound as both a field and a click source, the same way as the power
        // view.
        view = Utils.findRequiredView(source, R.id.tv_shake_frequency_model_1, "field 'mTvShakeFrequencyModel1' and method 'shakeStrengthChangedWithModel'");
        target.mTvShakeFrequencyModel1 = Utils.castView(view, R.id.tv_shake_frequency_model_1, "field 'mTvShakeFrequencyModel1'", VisionTextView.class);
        model1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on so the handler can switch on its id to choose the
                // model index.
                target.shakeStrengthChangedWithModel(v);
            }
        });
        // Model view 2 is handled like view 1 and leads to index 1 in the handler.
        view = Utils.findRequiredView(source, R.id.tv_shake_frequency_model_2, "field 'mTvShakeFrequencyModel2' and method 'shakeStrengthChangedWithModel'");
        target.mTvShakeFrequencyModel2 = Utils.castView(view, R.id.tv_shake_frequency_model_2, "field 'mTvShakeFrequencyModel2'", VisionTextView.class);
        model2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shakeStrengthChangedWithModel(v);
            }
        });
        // Model view 3 is handled like view 1 and leads to index 2 in the handler.
        view = Utils.findRequiredView(source, R.id.tv_shake_frequency_model_3, "field 'mTvShakeFrequencyModel3' and method 'shakeStrengthChangedWithModel'");
        target.mTvShakeFrequencyModel3 = Utils.castView(view, R.id.tv_shake_frequency_model_3, "field 'mTvShakeFrequencyModel3'", VisionTextView.class);
        model3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shakeStrengthChangedWithModel(v);
            }
        });
        // View 11 shares its handler case with view 1, so both report index 0.
        view = Utils.findRequiredView(source, R.id.tv_shake_frequency_model_11, "field 'mTvShakeFrequencyModel11' and method 'shakeStrengthChangedWithModel'");
        target.mTvShakeFrequencyModel11 = Utils.castView(view, R.id.tv_shake_frequency_model_11, "field 'mTvShakeFrequencyModel11'", VisionTextView.class);
        model11View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shakeStrengthChangedWithModel(v);
            }
        });
        // View 22 shares its handler case with view 2, so both report index 1.
        view = Utils.findRequiredView(source, R.id.tv_shake_frequency_model_22, "field 'mTvShakeFrequencyModel22' and method 'shakeStrengthChangedWithModel'");
        target.mTvShakeFrequencyModel22 = Utils.castView(view, R.id.tv_shake_frequency_model_22, "field 'mTvShakeFrequencyModel22'", VisionTextView.class);
        model22View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shakeStrengthChangedWithModel(v);
            }
        });
        // View 33 shares its handler case with view 3, so both report index 2.
        view = Utils.findRequiredView(source, R.id.tv_shake_frequency_model_33, "field 'mTvShakeFrequencyModel33' and method 'shakeStrengthChangedWithModel'");
        target.mTvShakeFrequencyModel33 = Utils.castView(view, R.id.tv_shake_frequency_model_33, "field 'mTvShakeFrequencyModel33'", VisionTextView.class);
        model33View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shakeStrengthChangedWithModel(v);
            }
        });
        // The close image gets only a click handler and no field on the popup.
        view = Utils.findRequiredView(source, R.id.img_close_shake, "method 'closePop'");
        closeView = view;
        // Each anonymous listener captures target, so the popup stays reachable from the views
        // until unbind removes the listeners.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closePop();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MoxaShakeFrequencyDevPop target = this.target;
        // A second unbind call throws here and does not quietly do nothing.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The field is cleared before any other work, so a repeated call always reaches the guard.
        this.target = null;


        // Nulling the fields drops the popup's references to the layout views. Methods such as
        // updatePowerState would then fail if called.
        target.mShakeFrequencyStatus = null;
        target.mTvControlMoxaDevShakePower = null;
        target.mTvShakeFrequencyModel1 = null;
        target.mTvShakeFrequencyModel2 = null;
        target.mTvShakeFrequencyModel3 = null;
        target.mTvShakeFrequencyModel11 = null;
        target.mTvShakeFrequencyModel22 = null;
        target.mTvShakeFrequencyModel33 = null;


        // Each listener is removed before its reference is dropped, which breaks the link from the
        // view back to the popup.
        powerView.setOnClickListener(null);
        powerView = null;
        model1View.setOnClickListener(null);
        model1View = null;
        model2View.setOnClickListener(null);
        model2View = null;
        model3View.setOnClickListener(null);
        model3View = null;
        model11View.setOnClickListener(null);
        model11View = null;
        model22View.setOnClickListener(null);
        model22View = null;
        model33View.setOnClickListener(null);
        model33View = null;
        // The close image's listener is removed last, which completes the set of eight clickable
        // views.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
