package com.obvibex.justibian;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextWrapper;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import backendstub.Server;

/**
 * Runs each test with the backend stand-in on a free port, reached through the JVM's proxy settings
 * as the app's own URLs stay as they are.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Server server;

    @Before
    public void startBackend() throws Exception {
        // one JVM runs many app processes: FileProvider keeps the first one's folders in a static cache
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // ButterKnife re-enables clicks from a main-looper post: a test that ended right after a click leaves them off
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Server.reset();
        server = Server.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        // HTTPS (WeChat's API) through the stand-in too, trusting its certificate: set before the app's first request builds its client
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        System.setProperty("javax.net.ssl.trustStore", "stubs/backendstub/weixin.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "backendstub");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Lets the main looper run (network replies arrive from other threads) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** The texts of the visible text views under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The text of a text view on the screen. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible text view under root showing exactly this text, or null. */
    public static TextView find(View root, String text) {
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

    /** A person's tap: what the last one left queued (ButterKnife's click debounce among it) runs, the click, then the main looper. */
    public static void click(View view) {
        ShadowLooper.idleMainLooper();
        if (!view.performClick()) throw new AssertionError("not clickable: " + view);
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the text shows under root, then taps the innermost view holding it that takes clicks. */
    public static void click(View root, String text) {
        waitFor(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        click(v);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The intent of the activity started last (from an activity or the application), once it is checked to start this one. */
    public static Intent started(Context from, Class<? extends Activity> type) {
        Intent intent = ((ShadowContextWrapper) Shadow.extract(from)).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /** The activity that the given one started last, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The display hands the launcher screen its splash video surface. */
    public static void surfaceCreated(Activity launcher) {
        SurfaceView surface = launcher.findViewById(R.id.view_surface);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) callback.surfaceCreated(holder);
    }

    /** The system picker the screen opened hands back a photo (a PNG of some hundred KB, so Luban compresses it). */
    public static void pickPhoto(Activity screen) throws Exception {
        int[] pixels = new int[400 * 300];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0xffffff);
        pick(screen, Bitmap.createBitmap(pixels, 400, 300, Bitmap.Config.ARGB_8888));
    }

    /** The system picker the screen opened last hands back this picture as a new PNG file; returns the file. */
    public static File pick(Activity screen, Bitmap picture) throws Exception {
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    /** Posts a form (key, value, ...) to http://api.app.example + path, as another device would; returns the reply. */
    public static JsonObject post(String path, String token, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.app.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) c.setRequestProperty(Server.TOKEN_HEADER, token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Reads a file from a host the stand-in serves. */
    public static byte[] getFile(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Signs the phone in on the backend (SMS code, then login) as from another device; returns the member with its token. */
    public static JsonObject signIn(String phone, String country) throws Exception {
        post("/login/sms.json", null, "phone", phone, "countryName", country);
        return post("/login/loginByPhone.json", null, "phone", phone, "smsCode", Server.lastSmsCode(phone), "countryName", country)
                .getAsJsonObject("data");
    }

    public static JsonObject signIn(String phone) throws Exception {
        return signIn(phone, "CN");
    }

    /** Signs the phone in and keeps the login as LoginActivity does; returns the member with its token. */
    public static JsonObject loggedIn(String phone, String country) throws Exception {
        JsonObject user = signIn(phone, country);
        PreferenceStore.putInt("userId", user.get("memberId").getAsInt());
        PreferenceStore.putInt("userType", user.get("memberType").getAsInt());
        PreferenceStore.putString("token", user.get("token").getAsString());
        PreferenceStore.putString("phone", phone);
        PreferenceStore.putString("nationalAbbr", country);
        return user;
    }

    public static JsonObject loggedIn(String phone) throws Exception {
        return loggedIn(phone, "CN");
    }
}
