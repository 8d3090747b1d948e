/*
 * Button that counts down after a code request: runCountdown posts tickRunnable on a Handler, and
 * each tick either queues message 0 and reposts itself a second later or, at zero, queues message
 * 1. Message 0 shows the remaining seconds in the smaller size and decrements; message 1 restores
 * size, enabled state and the text captured at the start.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.obvibex.justibian.R;

/**
 * 带计时的验证码按钮
 */

public class VisionMsgCodeButton extends AppCompatButton {
    /**
     * This counter belongs to each instance, so two buttons counting at once step their own
     * values.
     */
    private int countdownSeconds = 60;
    /**
     * Dimension resources in pixels, applied with COMPLEX_UNIT_PX.
     */
    private final float countdownTextSize = getResources().getDimension(R.dimen.x25);
    private final float normalTextSize = getResources().getDimension(R.dimen.x30);
    /**
     * False by default, so the button stays disabled until the countdown ends.
     */
    private boolean enabledWhileCounting;
    private String originalText;
    private CountdownHandler timerHandler;
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // This check runs before the queued message decrements, so runCountdown(3) shows 3s,
            // 2s, 1s a second apart and restores the button on the fourth tick.
            if (countdownSeconds == 0) {
                timerHandler.sendEmptyMessage(1);
            } else {
                timerHandler.sendEmptyMessage(0);
                timerHandler.postDelayed(this, 1000);
            }
        }
    };

    public VisionMsgCodeButton(Context context) {
        super(context);
        // A no-argument Handler binds to the Looper of the thread running the constructor, so
        // ticks and text updates run there.
        timerHandler = new CountdownHandler();
    }

    public VisionMsgCodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        timerHandler = new CountdownHandler();
    }

    public VisionMsgCodeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        timerHandler = new CountdownHandler();
    }

    // 设置计时中按钮是否可点击
    public void setEnabledWhileCounting(boolean enabledWhileCounting) {
        this.enabledWhileCounting = enabledWhileCounting;
    }

    // 开始默认60秒计时
    public void startCountdown() {
        runCountdown(60);
        // The first tick is only posted, so on the handler's thread the flag is already false when
        // message 0 is handled.
        setEnabledWhileCounting(false);
    }

    public void runCountdown(int seconds) {
        countdownSeconds = seconds;
        // The label shown at this moment is what message 1 restores.
        originalText = getText().toString();
        if (timerHandler == null) {
            timerHandler = new CountdownHandler();
        }
        timerHandler.post(tickRunnable);
    }

    /**
     * This leaves the text and the enabled state as they are. runCountdown creates the handler
     * again when it is next called.
     */
    public void stopCountdown() {
        if (timerHandler == null) {
            return;
        }
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler = null;
        countdownSeconds = 60;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timerHandler == null) {
            return;
        }
        // After detach runCountdown creates the handler again when it is next called.
        timerHandler.removeCallbacksAndMessages(null);
        timerHandler = null;
        countdownSeconds = 60;
    }

    private class CountdownHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, countdownTextSize);
                    setText(String.valueOf(countdownSeconds--).concat("s"));
                    setEnabled(enabledWhileCounting);
                    break;
                case 1:
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
                    removeCallbacks(tickRunnable);
                    setEnabled(true);
                    countdownSeconds = 60;
                    // An empty captured label leaves the last "1s" text on the button.
                    if (!TextUtils.isEmpty(originalText)) {
                        setText(originalText);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
