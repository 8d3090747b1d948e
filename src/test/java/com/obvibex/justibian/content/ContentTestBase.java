package com.obvibex.justibian.content;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechRecognizer;
import com.google.gson.JsonParser;
import com.obvibex.justibian.AppTestBase;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.PreferenceStore;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import backendstub.Server;

/** Shared steps of the search, acupoint, article and profile tests. */
public abstract class ContentTestBase extends AppTestBase {

    /** Lets the posts of the last clicks run (ButterKnife re-enables clicks from one). */
    @After
    public void runPosts() {
        ShadowLooper.idleMainLooper();
        SpeechRecognizer.setTestResult(null);
    }

    /** Calls the backend as another client would (form POST, optional token); returns the reply. */
    protected JsonObject api(String path, String token, String... form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()));
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.app.example" + path).openConnection(proxy);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        if (token != null) c.setRequestProperty(Server.TOKEN_HEADER, token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JsonParser().parse(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Signs the phone in at the backend; returns the member (memberId, token, ...). */
    protected JsonObject signIn(String phone) throws Exception {
        api("/login/sms.json", null, "phone", phone, "countryName", "CN");
        return api("/login/loginByPhone.json", null, "phone", phone, "smsCode", Server.lastSmsCode(phone), "countryName", "CN")
                .getAsJsonObject("data");
    }

    /** Signs the phone in and stores the login as LoginActivity does; returns the token. */
    protected String logIn(String phone) throws Exception {
        JsonObject m = signIn(phone);
        PreferenceStore.putInt2("userId", m.get("memberId").getAsInt());
        PreferenceStore.putInt2("userType", m.get("memberType").getAsInt());
        PreferenceStore.putString2("token", m.get("token").getAsString());
        PreferenceStore.putString2("phone", phone);
        PreferenceStore.putString2("nationalAbbr", "CN");
        return m.get("token").getAsString();
    }

    /** MainActivity as the launcher starts it, showing the tab with the given title. */
    protected MainActivity mainOnTab(String title) {
        PreferenceStore.putBoolean2("firstUseApp", false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!"首页".equals(title)) click(main.findViewById(R.id.tab), title);
        return main;
    }

    /** The activity that the given one started last, created and shown. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The visible text view under root showing exactly this text, or null. */
    protected static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until the text shows under root, then taps the innermost clickable view holding it. */
    protected static void click(View root, String text) {
        waitFor(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    /** Plays the H5 page of an X5 web view (no web host here): it reports itself fully loaded. */
    protected static void pageLoaded(View x5) {
        WebView page = (WebView) ((ViewGroup) x5).getChildAt(0);
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
    }

    protected static boolean shows(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text) != null;
    }
}
