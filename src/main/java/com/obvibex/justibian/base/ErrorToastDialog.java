/*
 * Shows a short error message in a styled dialog whose content view animates in on start and, when
 * cancelled, animates out before the window closes. setMessage can be called before or after the
 * dialog is created, because the text is stored and applied again in onCreate. contentView is
 * assigned only in onCreate, so onStart, cancel and the delayed task in show depend on the dialog
 * having been shown first.
 */
package com.obvibex.justibian.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.AnimationLoader;

/**
 * <p>Description: 错误提示Dialog</p>
 */

class ErrorToastDialog extends Dialog implements View.OnClickListener {

    private View contentView;

    private String message;
    private DismissListener dismissListener;
    private boolean cancelOnAnimationEnd;

    /**
     * 动画效果
     */
    private Animation fadeOutAnimation;
    private AnimationSet hideAnimation;
    private AnimationSet showAnimation;

    //界面元素
    private TextView tipsText;

    public ErrorToastDialog(Context context) {
        super(context, R.style.error_toast);
        // Being cancelable lets the back key call cancel(), which this class overrides to run the
        // hide animation; touches outside the dialog do nothing.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);

        showAnimation = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.error_toast_modal_in);
        hideAnimation = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.error_toast_modal_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentView.setVisibility(View.GONE);
                // The real close goes through super so it does not re-enter the overridden cancel,
                // which would start the hide animation again; it is posted to the view's queue so
                // it runs after this callback returns.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelOnAnimationEnd) {
                            ErrorToastDialog.super.cancel();
                        } else {
                            ErrorToastDialog.super.dismiss();
                        }
                    }
                });
            }
        });

        // Fades the whole window by setting its alpha to 1 minus the progress, e.g. alpha 0.25
        // when interpolatedTime is 0.75, over 120 ms.
        fadeOutAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(lp);
            }
        };

        fadeOutAnimation.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_error_dialog);

        contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        tipsText = (TextView) findViewById(R.id.tips_text);
        setMessage(message);
    }

    /**
     * 设置提示字符串
     *
     * @param message 提示内容
     */
    public ErrorToastDialog setMessage(String message) {
        this.message = message;
        // Before onCreate tipsText is still null, so the text is only stored; a null message
        // leaves the current text unchanged.
        if (tipsText != null && message != null) {
            tipsText.setText(message);
        }
        return this;
    }

    @Override
    protected void onStart() {
        contentView.setVisibility(View.VISIBLE);
        contentView.startAnimation(showAnimation);
    }

    @Override
    public void cancel() {
        startHideAnimation(true);
    }

    private void startHideAnimation(boolean cancelOnAnimationEnd) {
        // Stored so the listener on hideAnimation knows whether to end with cancel or dismiss; in
        // this class only cancel calls this, passing true.
        this.cancelOnAnimationEnd = cancelOnAnimationEnd;
        contentView.startAnimation(hideAnimation);
    }

    @Override
    public void show() {
        super.show();

        // After 1500 ms the dialog is dismissed without the hide animation if its window is still
        // attached; the listener runs on the main thread.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null window token means the window is already gone, e.g. after cancel
                // finished, so only a still-attached dialog is dismissed; the listener is notified
                // either way.
                if (contentView.getWindowToken() != null) {
                    ErrorToastDialog.super.dismiss();
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss(ErrorToastDialog.this);
                }
            }
        }, 1500);
    }

    /**
     * 提示框消失监听接口
     */

    public interface DismissListener {
        void onDismiss(ErrorToastDialog dialog);
    }

    @Override
    public void onClick(View v) {
    }
}
