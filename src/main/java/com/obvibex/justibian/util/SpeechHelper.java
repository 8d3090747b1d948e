/*
 * Wraps the iFlytek speech SDK. A static initializer registers the SDK with the application
 * context, and a recognizer and a synthesizer are created lazily and shared through static fields.
 * Speech output goes through speak, stopSpeaking and releaseSynthesizer, which act only on a
 * synthesizer that getSynthesizer has already created.
 */
package com.obvibex.justibian.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

public class SpeechHelper {

    private static final String TAG = SpeechHelper.class.getSimpleName();

    private static SpeechRecognizer recognizer;

    private static SpeechSynthesizer synthesizer;

    static {
        // Runs the first time the class is used, so AppContext.init must have been called before
        // then; otherwise a null context is passed.
        SpeechUtility.createUtility(AppContext.getAppContext(), "appid=YOUR_IFLYTEK_APPID");
    }

    public static SpeechRecognizer getRecognizer() {
        if (recognizer == null) {
            // The second null check inside the class lock stops a thread that waited for the lock
            // from creating another recognizer after the first thread has set it.
            synchronized (SpeechHelper.class) {
                if (recognizer == null) {
                    recognizer = SpeechRecognizer.createRecognizer(AppContext.getAppContext(), null);
                }
            }
        }
        return recognizer;
    }

    public static SpeechSynthesizer getSynthesizer() {
        if (synthesizer == null) {
            synchronized (SpeechHelper.class) {
                if (synthesizer == null) {
                    initSynthesizer();
                }
            }
        }
        return synthesizer;
    }

    private static void initSynthesizer() {
        // Volume and speed are both passed as the string "60", and the voice is set to xiaoqi.
        synthesizer = SpeechSynthesizer.createSynthesizer(AppContext.getAppContext(), null);
        synthesizer.setParameter("volume", "60");
        synthesizer.setParameter("speed", "60");
        synthesizer.setParameter("voice_name", "xiaoqi");
    }

    public static void speak(final String text, SpeechCallback callback) {
        if (TextUtils.isEmpty(text) || callback == null) {
            return;
        }

        // speak does not create the synthesizer: it is silently skipped until getSynthesizer has
        // run. A request made while speech is in progress is dropped, not queued.
        if (synthesizer == null || synthesizer.isSpeaking()) {
            return;
        }

        synthesizer.startSpeaking(text, callback);
    }

    public static void stopSpeaking() {
        if (synthesizer == null || !synthesizer.isSpeaking()) {
            return;
        }

        synthesizer.stopSpeaking();
    }

    public static void releaseSynthesizer() {
        if (synthesizer == null) {
            return;
        }

        if (synthesizer.isSpeaking()) {
            synthesizer.stopSpeaking();
        }
        // The field is set to null after destroy, so the next getSynthesizer call builds and
        // configures a fresh synthesizer.
        synthesizer.destroy();
        synthesizer = null;
    }

    /**
     * Supplies empty bodies for the pause, resume, progress, buffer and event callbacks, so a
     * subclass only has to implement the listener methods left abstract.
     */
    public static abstract class SpeechCallback implements SynthesizerListener {

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    }
}
