/*
 * Binds the fragment's single pager view into its field and clears it again in unbind. Neither
 * step wires a click handler. The constructor fails if the layout lacks that id or the view has
 * the wrong type.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionViewPager;

/**
 * Describe: Controller for scanning moxa device
 */
public class MoxaDevControllerFragment_ViewBinding implements Unbinder {
    private MoxaDevControllerFragment target;

    @UiThread
    public MoxaDevControllerFragment_ViewBinding(MoxaDevControllerFragment target, View source) {
        this.target = target;

        target.mVpgScanAndConn = Utils.findRequiredViewAsType(source, R.id.vpg_scan_and_conn,
                "field 'mVpgScanAndConn'", VisionViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoxaDevControllerFragment target = this.target;
        // Guards against a second unbind: the first call nulls target, so a later call throws
        // instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVpgScanAndConn = null;
    }
}
