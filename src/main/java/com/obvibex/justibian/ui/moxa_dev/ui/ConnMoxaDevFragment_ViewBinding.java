/*
 * Binds ConnMoxaDevFragment's list and connect button from the inflated view and routes button
 * clicks to startConnBle through a debouncing listener. unbind undoes this: it clears the
 * fragment's view fields and the click listener, and may be called only once, since target is
 * cleared on the first call.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class ConnMoxaDevFragment_ViewBinding implements Unbinder {
    private ConnMoxaDevFragment target;

    /**
     * Kept so unbind can remove the click listener from the button.
     */
    private View startBleView;

    @UiThread
    public ConnMoxaDevFragment_ViewBinding(final ConnMoxaDevFragment target, View source) {
        this.target = target;

        target.mRvMoxaDev = Utils.findRequiredViewAsType(source, R.id.rv_moxa_dev_list, "field 'mRvMoxaDev'", RecyclerView.class);
        View view;
        // Both views are required; Utils throws if the id is absent or of the wrong type.
        target.mTvConnMoxaDev = Utils.castView(view = Utils.findRequiredView(source, R.id.btn_2_conn_moxa_dev, "field 'mTvConnMoxaDev' and method 'startConnBle'"), R.id.btn_2_conn_moxa_dev,
                "field 'mTvConnMoxaDev'", VisionTextView.class);
        startBleView = view;
        // DebouncingOnClickListener drops a click that follows another too quickly, so
        // startConnBle is not run twice from a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.startConnBle();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ConnMoxaDevFragment target = this.target;
        // A second unbind throws because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvMoxaDev = null;
        target.mTvConnMoxaDev = null;

        startBleView.setOnClickListener(null);
        startBleView = null;
    }
}
