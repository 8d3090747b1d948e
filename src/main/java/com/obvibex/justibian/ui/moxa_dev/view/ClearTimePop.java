/*
 * Shows a confirmation popup about clearing the remaining time. It fills a minute count into the
 * description text and colors part of it. Submit dismisses the popup and then notifies an optional
 * listener, while cancel only dismisses it.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.content.Context;
import android.view.Gravity;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.base.BasePopupWindow;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionTextView;

import java.util.Locale;

public class ClearTimePop extends BasePopupWindow {
    /**
     * Set through setListener. It may stay null, in which case submit only dismisses.
     */
    private OnSubmitListener listener;
    /**
     * Null until the first updateRemainderTime call. After that it holds the layout's original
     * text, so later calls still format from the placeholder and not from the already-filled text.
     */
    private String mRemainderTimePattern;

    @BindView(R.id.tv_desc)
    VisionTextView mCurrRemainderTimeTv;

    public ClearTimePop(Context context) {
        super(context);
    }

    /**
     * The view's initial text is the format pattern. It is kept on the first call, so every call
     * fills its placeholder afresh. indexOf gives -1 when either marker is
     * missing from the text.
     */
    public void updateRemainderTime(int minute) {
        if (mRemainderTimePattern == null) {
            mRemainderTimePattern = mCurrRemainderTimeTv.getText().toString();
        }
        String currRemainderTimeText = mRemainderTimePattern;
        // The int is passed to the pattern read from the view. If the pattern has no placeholder,
        // the extra argument is ignored and the text stays as it was.
        String text = String.format(Locale.CHINA, currRemainderTimeText, minute);
        // The span starts at the first marker and ends just before the second marker, so the
        // second marker is left out of the range.
        mCurrRemainderTimeTv.setColoredClickableSpan("#4d4d4d", "#f87462", text, text.indexOf("剩余"), text.indexOf("，确认"), null);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // In this class the two buttons are the ways to close the popup, and both call dismiss().
        setDismissOnTouchOutside(false);
    }

    @Override
    public void showCenter() {
        showAtGravityWithOptions(Gravity.CENTER_VERTICAL, true, true, false);
    }

    @OnClick(R.id.btn_submit)
    void submit() {
        // Dismiss runs before the listener is called, so the popup is closed even when no listener
        // is set.
        dismiss();
        if (listener != null) {
            listener.onSubmit();
        }
    }

    @OnClick(R.id.btn_cancel)
    void btnIKnow() {
        dismiss();
    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_clear_remainder_time;
    }

    public interface OnSubmitListener {
        void onSubmit();
    }
}
