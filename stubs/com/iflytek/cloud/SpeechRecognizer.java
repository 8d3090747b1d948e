// Stand-in for the iFlytek speech SDK (not served by any registry): hears text only when a test's own call supplies it:
// SpeechRecognizer.setTestResult(text) is taken by the next session, which delivers it on stopListening() as one
// result; without it the session ends with "no speech" (error 10118). Callbacks come on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer {
    private static String testResult;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerListener listener;

    public static void setTestResult(String text) {
        testResult = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer();
    }

    public int startListening(final RecognizerListener listener) {
        this.listener = listener;
        handler.post(listener::onBeginOfSpeech);
        return 0;
    }

    public void stopListening() {
        final RecognizerListener session = listener;
        if (session == null)
            return;
        listener = null;
        final String text = testResult;
        testResult = null;
        handler.post(() -> {
            session.onEndOfSpeech();
            if (text == null) {
                session.onError(new SpeechError(10118));
                return;
            }
            try {
                JSONObject word = new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", text)));
                session.onResult(new RecognizerResult(new JSONObject().put("ws", new JSONArray().put(word)).toString()), true);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
