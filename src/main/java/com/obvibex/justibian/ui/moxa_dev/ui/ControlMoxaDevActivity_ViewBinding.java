/*
 * Binds the moxa device control screen's views to fields of ControlMoxaDevActivity, routes taps on
 * five views to its handler methods, and undoes all of it on unbind. The constructor calls super
 * first so the toolbar bindings exist, then looks up each required view by id in source, checks
 * its type and stores it on target. Each clickable view is also kept in a private field so that
 * unbind can detach its listener. unbind works once after construction: it clears the target's
 * fields, removes the five listeners and then lets the base class clear its own bindings.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.view.VisionRemainderTimeView;
import com.obvibex.justibian.view.VisionTextView;

import pl.droidsonroids.gif.GifImageView;

public class ControlMoxaDevActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    /**
     * The bound activity. It is set to null by unbind, which doubles as the marker that the
     * bindings are already cleared.
     */
    private ControlMoxaDevActivity target;

    /**
     * Kept only so unbind can remove its click listener. The same holds for the four view fields
     * below.
     */
    private View viewChangeDev;

    private View viewThermotherapy;

    private View viewShake;

    private View viewMoxaRecord;

    private View viewBack;

    @UiThread
    public ControlMoxaDevActivity_ViewBinding(final ControlMoxaDevActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class. The quoted text names the field in that error.
        target.mViewMoxaPowerInfo = Utils.findRequiredViewAsType(source, R.id.view_moxa_power_info, "field 'mViewMoxaPowerInfo'", AppCompatImageView.class);
        View view;
        // One lookup serves both the field and the click handler. castView then checks the type
        // separately, so the untyped View can be kept for listener removal.
        view = Utils.findRequiredView(source, R.id.iv_change_dev, "field 'mChangeBleDev' and method 'changeBleDev'");
        target.mChangeBleDev = Utils.castView(view, R.id.iv_change_dev, "field 'mChangeBleDev'", AppCompatImageView.class);
        viewChangeDev = view;
        // The debouncing listener suppresses rapid repeat taps, so a quick double tap triggers
        // changeBleDev once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.changeBleDev();
            }
        });
        target.mTvBleName = Utils.findRequiredViewAsType(source, R.id.tv_moxa_dev_ble_name, "field 'mTvBleName'", VisionTextView.class);
        target.mViewMoxaDevBgConnStatus = Utils.findRequiredViewAsType(source, R.id.img_bg_of_moxa_dev_conn_status, "field 'mViewMoxaDevBgConnStatus'", AppCompatImageView.class);
        target.mMoxaDevImg = Utils.findRequiredViewAsType(source, R.id.img_moxa_dev, "field 'mMoxaDevImg'", AppCompatImageView.class);
        target.mViewMoxaDevGifView = Utils.findRequiredViewAsType(source, R.id.img_anim_moxa_dev, "field 'mViewMoxaDevGifView'", GifImageView.class);
        target.mContainerMoxaView = Utils.findRequiredViewAsType(source, R.id.container_moxa_view, "field 'mContainerMoxaView'", ConstraintLayout.class);
        target.mTvStoneNeedleTemperature = Utils.findRequiredViewAsType(source, R.id.tv_stone_needle_temperature, "field 'mTvStoneNeedleTemperature'", VisionTextView.class);
        target.mTvTemperatureOfStoneNeedle = Utils.findRequiredViewAsType(source, R.id.tv_temperature_of_stone_needle, "field 'mTvTemperatureOfStoneNeedle'", VisionTextView.class);
        target.mTvShakeFrequence = Utils.findRequiredViewAsType(source, R.id.tv_shake_frequence, "field 'mTvShakeFrequence'", VisionTextView.class);
        target.mTvShakeFrequenceOfMoxaDev = Utils.findRequiredViewAsType(source, R.id.tv_shake_frequence_of_moxa_dev, "field 'mTvShakeFrequenceOfMoxaDev'", VisionTextView.class);
        target.mTvMoxaBurningOfMoxaDev = Utils.findRequiredViewAsType(source, R.id.tv_moxa_burning_of_moxa_dev, "field 'mTvMoxaBurningOfMoxaDev'", VisionTextView.class);
        View view1;
        // Same pattern as the device-change view: the view is stored as a field, remembered for
        // unbind, and opens the thermotherapy control on tap.
        view1 = Utils.findRequiredView(source, R.id.tv_thermotherapy, "field 'mTvThermotherapy' and method 'controlThermothrapyPop'");
        target.mTvThermotherapy = Utils.castView(view1, R.id.tv_thermotherapy, "field 'mTvThermotherapy'", VisionTextView.class);
        viewThermotherapy = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.controlThermothrapyPop();
            }
        });
        View view2;
        view2 = Utils.findRequiredView(source, R.id.tv_shake, "field 'mTvShake' and method 'controlMoxaDevShakeFrequencyPop'");
        target.mTvShake = Utils.castView(view2, R.id.tv_shake, "field 'mTvShake'", VisionTextView.class);
        viewShake = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.controlMoxaDevShakeFrequencyPop();
            }
        });
        target.mMoxaDevBreakDownTips = Utils.findRequiredViewAsType(source, R.id.tv_break_down_tips, "field 'mMoxaDevBreakDownTips'", VisionTextView.class);
        target.mRemainderTimeView = Utils.findRequiredViewAsType(source, R.id.remainder_time_view, "field 'mRemainderTimeView'", VisionRemainderTimeView.class);
        View view3;
        view3 = Utils.findRequiredView(source, R.id.tv_view_my_moxa_dev_recorder, "field 'mViewMoxaRecordTv' and method 'toUsedTrackPage'");
        target.mViewMoxaRecordTv = Utils.castView(view3, R.id.tv_view_my_moxa_dev_recorder, "field 'mViewMoxaRecordTv'", VisionTextView.class);
        viewMoxaRecord = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.toUsedTrackPage();
            }
        });
        View view4;
        // The back image has no field on target, only a handler. That is why unbind detaches its
        // listener but clears nothing on the activity for it.
        view4 = Utils.findRequiredView(source, R.id.img_back, "method 'back2Home'");
        viewBack = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.back2Home();
            }
        });

    }

    @Override
    public void unbind(){
        ControlMoxaDevActivity target = this.target;
        // A second unbind, or one after the target was cleared, fails here instead of touching
        // already-nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before anything else makes any later call fail at the check
        // above.
        this.target = null;
        // Nulling every bound field leaves the activity holding no view from this layout.
        target.mViewMoxaPowerInfo = null;
        target.mChangeBleDev = null;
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
        target.mRemainderTimeView = null;
        target.mViewMoxaRecordTv = null;

        // Each anonymous listener captures target, so removing the listeners drops the views'
        // references back to the activity.
        viewChangeDev.setOnClickListener(null);
        viewChangeDev = null;
        viewThermotherapy.setOnClickListener(null);
        viewThermotherapy = null;
        viewShake.setOnClickListener(null);
        viewShake = null;
        viewMoxaRecord.setOnClickListener(null);
        viewMoxaRecord = null;
        viewBack.setOnClickListener(null);
        viewBack = null;

        // The base class clears the toolbar bindings last, the reverse of the constructor, where
        // super ran first.
        super.unbind();
    }
}
