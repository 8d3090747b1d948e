/*
 * A popup built from pop_tell with two actions. Cancel dismisses the popup. Confirm passes the
 * tapped view to a single caller-set listener and does not dismiss the popup itself.
 */
package com.obvibex.justibian.ui.consult;

import android.content.Context;
import android.view.View;

import butterknife.OnClick;

import com.obvibex.justibian.base.BasePopupWindow;
import com.obvibex.justibian.ui.R;

class TellPop extends BasePopupWindow {

    @OnClick(R.id.txt_cancel_tell)
    void onCancelTell() {
        dismiss();
    }

    @OnClick(R.id.txt_confirm_tell)
    void onTell(View view) {
        // Without a listener set, confirm taps do nothing.
        if (tellListener != null) {
            tellListener.onClick(view);
        }
    }

    public TellPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_tell;
    }

    private View.OnClickListener tellListener;

    /**
     * Replaces any earlier listener; only the most recent one receives confirm taps.
     */
    public void addOnTellListener(View.OnClickListener tellListener) {
        this.tellListener = tellListener;
    }
}
