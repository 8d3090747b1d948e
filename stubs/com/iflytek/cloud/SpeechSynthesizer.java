// Stand-in for the iFlytek speech SDK (not served by any registry): speaks nothing aloud but reports each text as spoken
// (onSpeakBegin, then onCompleted(null)) on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private boolean speaking;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        speaking = true;
        handler.post(listener::onSpeakBegin);
        handler.post(() -> {
            speaking = false;
            listener.onCompleted(null);
        });
        return 0;
    }

    public void stopSpeaking() {
        speaking = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }
}
