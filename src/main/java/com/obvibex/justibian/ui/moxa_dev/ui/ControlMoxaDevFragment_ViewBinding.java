/*
 * Looks up the views of the moxa device control screen, stores them in the fragment's fields, and
 * routes taps on three of them to fragment methods. The constructor needs the already-inflated
 * root view and runs on the UI thread. unbind reverses all of it: it nulls the fields and detaches
 * the listeners. It may run only once per binding, because the cleared target is how it detects a
 * repeated call.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Describe: 控制灸疗设备界面
 */
public class ControlMoxaDevFragment_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value here means the bindings were already cleared.
     */
    private ControlMoxaDevFragment target;

    /**
     * Views that carry click listeners are kept here, apart from the target's fields, so unbind
     * can detach their listeners after those fields are nulled.
     */
    private View thermotherapyView;
    private View shakeView;
    private View backView;

    /**
     * Each required lookup fails at once if the id is missing from the layout or has another type,
     * and the quoted description names the field in that error, so a broken layout surfaces here
     * rather than later as a null field.
     */
    @UiThread
    public ControlMoxaDevFragment_ViewBinding(final ControlMoxaDevFragment target, View source) {
        this.target = target;

        target.mViewMoxaPowerInfo = Utils.findRequiredViewAsType(source, R.id.view_moxa_power_info,
                "field 'mViewMoxaPowerInfo'", AppCompatImageView.class);
        target.mTvBleName= Utils.findRequiredViewAsType(source, R.id.tv_moxa_dev_ble_name,
                "field 'mTvBleName'", VisionTextView.class);
        target.mViewMoxaDevBgConnStatus = Utils.findRequiredViewAsType(source, R.id.img_bg_of_moxa_dev_conn_status,
                "field 'mViewMoxaDevBgConnStatus'", AppCompatImageView.class);
        target.mMoxaDevImg = Utils.findRequiredViewAsType(source, R.id.img_moxa_dev,
                "field 'mMoxaDevImg'", AppCompatImageView.class);
        target.mViewMoxaDevGifView = Utils.findRequiredViewAsType(source, R.id.img_anim_moxa_dev,
                "field 'mViewMoxaDevGifView'", GifImageView.class);
        target.mContainerMoxaView = Utils.findRequiredViewAsType(source, R.id.container_moxa_view,
                "field 'mContainerMoxaView'", ConstraintLayout.class);

        target.mTvStoneNeedleTemperature = Utils.findRequiredViewAsType(source, R.id.tv_stone_needle_temperature,
                "field 'mTvStoneNeedleTemperature'", VisionTextView.class);
        target.mTvTemperatureOfStoneNeedle = Utils.findRequiredViewAsType(source, R.id.tv_temperature_of_stone_needle,
                "field 'mTvTemperatureOfStoneNeedle'", VisionTextView.class);
        target.mTvShakeFrequence = Utils.findRequiredViewAsType(source, R.id.tv_shake_frequence,
                "field 'mTvShakeFrequence'", VisionTextView.class);
        target.mTvShakeFrequenceOfMoxaDev = Utils.findRequiredViewAsType(source, R.id.tv_shake_frequence_of_moxa_dev,
                "field 'mTvShakeFrequenceOfMoxaDev'", VisionTextView.class);

        target.mTvMoxaBurningOfMoxaDev = Utils.findRequiredViewAsType(source, R.id.tv_moxa_burning_of_moxa_dev,
                "field 'mTvMoxaBurningOfMoxaDev'", VisionTextView.class);

        // One lookup serves both the field and the click handler, so the description names both;
        // castView then checks the type separately for the field.
        View view1 = Utils.findRequiredView(source, R.id.tv_thermotherapy,
                "field 'mTvThermotherapy' and method 'controlThermothrapyPop'");
        target.mTvThermotherapy = Utils.castView(view1, R.id.tv_thermotherapy,
                "field 'mTvThermotherapy'", VisionTextView.class);
        thermotherapyView = view1;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // opens the thermotherapy popup once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.controlThermothrapyPop();
            }
        });

        View view2 = Utils.findRequiredView(source, R.id.tv_shake,
                "field 'mTvShake' and method 'controlMoxaDevShakeFrequencyPop'");
        target.mTvShake = Utils.castView(view2, R.id.tv_shake,
                "field 'mTvShake'", VisionTextView.class);
        shakeView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.controlMoxaDevShakeFrequencyPop();
            }
        });

        target.mMoxaDevBreakDownTips = Utils.findRequiredViewAsType(source, R.id.tv_break_down_tips,
                "field 'mMoxaDevBreakDownTips'", VisionTextView.class);

        // The back view is bound only for its click method, so it has no target field and is
        // reachable later only through backView.
        View view3 = Utils.findRequiredView(source, R.id.img_back,
                "method 'back2Home'");
        backView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.back2Home();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is cleared, so its view fields can
        // still be nulled below; a second unbind finds null and throws.
        ControlMoxaDevFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewMoxaPowerInfo = null;
        target.mTvBleName = null;
        target.mViewMoxaDevBgConnStatus = null;
        target.mMoxaDevImg = null;
        target.mViewMoxaDevGifView = null;
        target.mContainerMoxaView = null;

        target.mTvStoneNeedleTemperature = null;
        target.mTvTemperatureOfStoneNeedle = null;
        target.mTvShakeFrequence = null;
        target.mTvShakeFrequenceOfMoxaDev = null;

        target.mTvMoxaBurningOfMoxaDev = null;

        target.mTvThermotherapy = null;
        target.mTvShake = null;

        target.mMoxaDevBreakDownTips = null;

        // Each anonymous listener captures target, so detaching it stops the views from keeping
        // the fragment reachable.
        thermotherapyView.setOnClickListener(null);
        thermotherapyView = null;
        shakeView.setOnClickListener(null);
        shakeView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
