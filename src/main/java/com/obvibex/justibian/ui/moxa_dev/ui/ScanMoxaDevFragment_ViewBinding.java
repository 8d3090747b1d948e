/*
 * Binds the fragment's state container into its field and sends debounced taps on two rescan views
 * to the same reScanMoxaDev method. unbind nulls the field and detaches both listeners. A repeated
 * unbind throws, because the cleared target marks the binding as released.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.ContentFrameLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;

/**
 * Describe: Scan moxa device
 */
public class ScanMoxaDevFragment_ViewBinding implements Unbinder {
    private ScanMoxaDevFragment target;

    /**
     * Both views trigger the same rescan but need separate references, since each has its own
     * listener to remove in unbind.
     */
    private View rescanView;
    private View rescanSecondView;

    @UiThread
    public ScanMoxaDevFragment_ViewBinding(final ScanMoxaDevFragment target, View source) {
        this.target = target;

        target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_scan_moxa_dev_container, "field 'mFrameLayout'",
                ContentFrameLayout.class);

        View view1 = Utils.findRequiredView(source, R.id.tv_rescan_moxa_dev,
                "method 'reScanMoxaDev'");
        rescanView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.reScanMoxaDev();
            }
        });

        View view2 = Utils.findRequiredView(source, R.id.tv_rescan_moxa_dev_2,
                "method 'reScanMoxaDev'");
        rescanSecondView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p1) {
                target.reScanMoxaDev();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The fragment is read into a local before this.target is cleared, so its field can still
        // be nulled; a second unbind finds null and throws.
        ScanMoxaDevFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFrameLayout = null;

        rescanView.setOnClickListener(null);
        rescanView = null;
        rescanSecondView.setOnClickListener(null);
        rescanSecondView = null;
    }
}
