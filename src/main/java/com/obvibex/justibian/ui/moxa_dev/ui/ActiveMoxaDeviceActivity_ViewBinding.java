/*
 * Butter Knife binding for ActiveMoxaDeviceActivity. The constructor looks up three required
 * views, failing if any is missing from the layout, and wires a debounced click on tv_submit_pay
 * to submitPay. unbind reverses this by nulling the fields and the listener. It may run only once,
 * because a second call finds targetActivity null and throws.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

/**
 * @Description: activity绑定
 *
 */

public class ActiveMoxaDeviceActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private ActiveMoxaDeviceActivity targetActivity;

    private View submitView;

    @UiThread
    public ActiveMoxaDeviceActivity_ViewBinding(final ActiveMoxaDeviceActivity target, View view) {
        super(target, view);
        targetActivity = target;

        target.tvDeviceNo = Utils.findRequiredViewAsType(view, R.id.tv_device_no, "field 'tvDeviceNo'", VisionTextView.class);
        target.edtInputRemainTime = Utils.findRequiredViewAsType(view, R.id.edt_input_remain_time, "field 'edtInputRemainTime'", AppCompatEditText.class);
        target.mRemainTimeTv = Utils.findRequiredViewAsType(view, R.id.tv_remain_time, "field 'mRemainTimeTv'", VisionTextView.class);

        submitView = Utils.findRequiredView(view, R.id.tv_submit_pay, "method 'submitPay'");
        // Clicks that arrive before the debounce resets are ignored, so a double tap calls
        // submitPay only once.
        submitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.submitPay();
            }
        });
    }

    @Override
    public void unbind() {
        ActiveMoxaDeviceActivity target = targetActivity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        targetActivity = null;

        target.tvDeviceNo = null;
        target.edtInputRemainTime = null;
        target.mRemainTimeTv = null;

        submitView.setOnClickListener(null);
        submitView = null;

        super.unbind();
    }
}
