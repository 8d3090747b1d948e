/*
 * A hold-to-talk button that turns a press, drag and release into voice-recording callbacks.
 * onTouch first checks the RECORD_AUDIO permission. On DOWN it switches to the recording text,
 * starts a 60-second timeout and calls onRecordStart. On MOVE it sets or clears cancelSend
 * depending on whether the finger is far enough above the press point. On UP it restores the idle
 * text, clears the timeout and reports cancel, finish or tap. TimeoutHandler finishes a recording
 * that runs past the limit and sets timedOut, so the next UP is not reported as a second finish.
 */
package com.obvibex.justibian.view;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 自定义语音按键-大按钮
 */

public class VisionVoiceButton extends AppCompatButton implements View.OnTouchListener{
    private final String logTag = VisionVoiceButton.class.getSimpleName();
    /* 计时 */
    private long pressTime;
    /* 麦克风按钮按压坐标  */
    private PointF pressPoint = new PointF();
    /* 取消发送  */
    private AtomicBoolean cancelSend = new AtomicBoolean(false);
    /* 录音空闲提示文字 */
    private String idleText;
    /* 录音中提示文字 */
    private String recordingText;
    /* 录音监听  */
    private VoiceListener voiceListener;
    /* 时间超时 */
    private TimeoutHandler timeoutHandler;
    /* 超时标识 */
    private boolean timedOut;

    public VisionVoiceButton(Context context) {
        super(context);
        initView(context);
    }

    public VisionVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 1 is the idle text and index 0 the recording text; missing idle text falls back to
        // the button's own text and then to a string resource.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VisionVoiceButton);
        idleText = typedArray.getString(1);
        recordingText = typedArray.getString(0);
        if (TextUtils.isEmpty(idleText)) {
            idleText = this.getText().toString();
            if (TextUtils.isEmpty(idleText)) {
                idleText = getResources().getString(R.string.str_press_start_voice);
            }
        }
        if (TextUtils.isEmpty(recordingText)) {
            recordingText = getResources().getString(R.string.str_release_to_stop);
        }
        typedArray.recycle();
        initView(context);
    }

    private void initView(Context context) {
        setOnTouchListener(this);
        // The handler is created without a looper argument, so it is bound to the looper of the
        // thread that constructs the button.
        timeoutHandler = new TimeoutHandler(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Without the permission, every event is consumed and only onRecordStart is called, with
        // no press state kept.
        int permissionCheck = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
        if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
            if (voiceListener != null) {
                voiceListener.onRecordStart();
            }
            return true;
        }
        if (voiceListener != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN://按下触摸
                    // Raw screen coordinates are stored so that isSwipeUp compares against a
                    // position unaffected by the view's own location.
                    pressPoint.set(event.getRawX(), event.getRawY());
                    this.setText(recordingText);
                    voiceListener.onRecordStart();
                    setSelected(true);
                    pressTime = System.currentTimeMillis();
                    timedOut = false;
                    // A message with what 0 is the only kind TimeoutHandler acts on.
                    timeoutHandler.sendEmptyMessageDelayed(0, 60 * 1000);
                    break;
                case MotionEvent.ACTION_UP://抬起触摸
                    setSelected(false);
                    this.setText(idleText);
                    // Removing the pending message on UP stops the timeout from finishing a
                    // recording that has already ended.
                    timeoutHandler.removeCallbacksAndMessages(null);
                    // A swipe-up cancel takes priority over finish or tap, and the flag is reset
                    // for the next gesture.
                    if (cancelSend.get()) {
                        voiceListener.onRecordCancel();
                        cancelSend.set(false);
                        return true;
                    }
                    // A press held longer than 500 ms without timing out means finish; otherwise
                    // it counts as a tap, e.g. a 300 ms press, or a press that outlasted the 60 s
                    // timeout where onRecordFinish was already called.
                    if (System.currentTimeMillis() - pressTime > 500 && !timedOut) {
                        timedOut = false;
                        voiceListener.onRecordFinish();
                        return true;
                    } else {
                        voiceListener.onRecordTap();
                        this.performClick();
                    }
                    break;
                // Every MOVE is evaluated again, so sliding back below the threshold clears
                // cancelSend and calls onSwipeBack.
                case MotionEvent.ACTION_MOVE: //滑动
                    if (isSwipeUp(event)) {
                        cancelSend.set(true);
                        Logger.d(logTag,"触发上滑发送消息！");
                        voiceListener.onSwipeUp();
                    } else {
                        cancelSend.set(false);
                        voiceListener.onSwipeBack();
                    }
                    break;
            }
        }
        // Returning false lets the button's own onTouchEvent also handle these events.
        return false;
    }

    /**
     * 根据触摸坐标判断是否上滑
     */
    private boolean isSwipeUp(MotionEvent event) {
        // The finger must move up by more than 1.5 times the button height, e.g. more than 150 px
        // for a 100 px button.
        boolean isUp = pressPoint.y - event.getRawY() > 0;
        boolean isDegreeUp = Math.abs(pressPoint.y - event.getRawY()) > getHeight() * 1.5f;
        return isUp && isDegreeUp;
    }

    /**
     * 设置语音控制监听
     */
    public void setVoiceListener(VoiceListener voiceListener) {
        this.voiceListener = voiceListener;
    }

    /**
     * 超时消息处理
     */
    private static class TimeoutHandler extends Handler {
        /**
         * The weak reference keeps a pending delayed message from holding the button strongly.
         */
        private WeakReference<VisionVoiceButton> buttonRef;

        TimeoutHandler(VisionVoiceButton button) {
            buttonRef = new WeakReference<>(button);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Finish is reported before timedOut is set, and the later UP then takes the
                    // tap branch.
                    if (buttonRef.get() != null && buttonRef.get().voiceListener != null) {
                        buttonRef.get().voiceListener.onRecordFinish();
                        buttonRef.get().timedOut = true;
                    }
                    break;
            }
        }
    }



    /**
     * 语音控制监听接口定义
     */
    public interface VoiceListener {
        //录音开始
        void onRecordStart();
        //录音完成
        void onRecordFinish();
        //录音轻点
        void onRecordTap();
        //上滑动作
        void onSwipeUp();
        //录音取消
        void onRecordCancel();
        //滑动返回
        void onSwipeBack();
    }
}
