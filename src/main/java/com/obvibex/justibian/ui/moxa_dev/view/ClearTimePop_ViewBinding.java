/*
 * Connects ClearTimePop to its inflated layout. It puts the description view into the popup's
 * field and wires the cancel and submit buttons to btnIKnow and submit. Both buttons use
 * debouncing click listeners, which filter out rapid repeat taps. unbind reverses all of this
 * once.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

public class ClearTimePop_ViewBinding implements Unbinder {
    /**
     * Null after unbind. The unbind guard checks this field.
     */
    private ClearTimePop target;

    /**
     * The button views are kept only so that unbind can remove their click listeners.
     */
    private View btnCancelView;
    private View btnSubmitView;

    @UiThread
    public ClearTimePop_ViewBinding(final ClearTimePop target, View source) {
        this.target = target;

        View view;
        // ButterKnife throws if the id is missing or the view has another type. The quoted
        // description names the field in that error message.
        target.mCurrRemainderTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mCurrRemainderTimeTv'", VisionTextView.class);
        view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'btnIKnow'");
        btnCancelView = view;
        // The anonymous listener captures target, so it keeps the popup reachable until unbind
        // clears it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.btnIKnow();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_submit, "method 'submit'");
        btnSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.submit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ClearTimePop target = this.target;
        if (target == null) {
            // A second unbind call fails here and does not silently do nothing.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The field is cleared first, so any later call reaches the guard above.
        this.target = null;


        // Clearing the field drops the popup's reference to the layout view.
        target.mCurrRemainderTimeTv = null;


        // Removing the listeners breaks the reference from the button views back to the popup.
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnSubmitView.setOnClickListener(null);
        btnSubmitView = null;
    }
}
