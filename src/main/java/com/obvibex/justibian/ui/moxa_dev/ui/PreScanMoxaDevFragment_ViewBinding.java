/*
 * Binds the target-name label and two dividers into the fragment's fields, and routes debounced
 * start-button clicks to startScanMoxaDev. unbind nulls those fields and detaches the click
 * listener. unbind works only once, because the cleared target field marks the binding as
 * released.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

/**
 * Describe: Pre scan moxa device
 */
public class PreScanMoxaDevFragment_ViewBinding implements Unbinder {
    private PreScanMoxaDevFragment target;

    /**
     * The start button has no target field, so this reference is the only way unbind can reach it
     * to remove the listener.
     */
    private View startScanView;

    @UiThread
    public PreScanMoxaDevFragment_ViewBinding(final PreScanMoxaDevFragment target, View source) {
        this.target = target;

        target.mTvTargetBleName = Utils.findRequiredViewAsType(source, R.id.tv_target_bleName, "field 'mTvTargetBleName'", VisionTextView.class);
        target.mDiv1 = Utils.findRequiredView(source, R.id.div_1, "field 'mDiv1'");
        target.mDiv2 = Utils.findRequiredView(source, R.id.div_2, "field 'mDiv2'");

        View view = Utils.findRequiredView(source, R.id.btn_start_scan_moxa_dev,
                "method 'startScanMoxaDev'");
        startScanView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.startScanMoxaDev();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The local copy keeps the fragment reachable for clearing its fields after this.target is
        // set to null; a repeated unbind throws.
        PreScanMoxaDevFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTargetBleName = null;
        target.mDiv1 = null;
        target.mDiv2 = null;

        startScanView.setOnClickListener(null);
        startScanView = null;
    }
}
