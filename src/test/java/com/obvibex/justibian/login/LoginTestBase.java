package com.obvibex.justibian.login;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvibex.justibian.AppTestBase;
import com.obvibex.justibian.util.PreferenceStore;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import backendstub.Server;

/** Shared steps of the login and account tests. */
abstract class LoginTestBase extends AppTestBase {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Screens opened here are destroyed after the test (LoginActivity stays on the static bus until then). */
    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        Tencent.setTestIdentity(null, null, 0);
        UserInfo.setTestProfile(null, null);
    }

    <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** Ends a screen opened here as the system does once it has finished. */
    void close(Activity screen) {
        for (ActivityController<?> c : opened) {
            if (c.get() == screen) {
                c.pause().stop().destroy();
                opened.remove(c);
                return;
            }
        }
    }

    /** A tap: the click, then the main looper runs (ButterKnife takes further taps only after that). */
    static void click(View view) {
        if (!view.performClick()) throw new AssertionError("not clickable: " + view);
        ShadowLooper.idleMainLooper();
    }

    /** Posts a form (key, value, ...) to http://api.app.example + path, as another device would; returns the reply. */
    JsonObject post(String path, String token, String... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = connect("http://api.app.example" + path, "POST");
        if (token != null) c.setRequestProperty(Server.TOKEN_HEADER, token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Signs the phone in on the backend (as from another device); returns the member with its token. */
    JsonObject signIn(String phone) throws Exception {
        post("/login/sms.json", null, "phone", phone, "countryName", "CN");
        return post("/login/loginByPhone.json", null, "phone", phone, "smsCode", Server.lastSmsCode(phone), "countryName", "CN")
                .getAsJsonObject("data");
    }

    /** Signs the phone in and keeps the login as LoginActivity does. */
    JsonObject loggedIn(String phone) throws Exception {
        JsonObject user = signIn(phone);
        PreferenceStore.putInt2("userId", user.get("memberId").getAsInt());
        PreferenceStore.putInt2("userType", user.get("memberType").getAsInt());
        PreferenceStore.putString2("token", user.get("token").getAsString());
        PreferenceStore.putString2("phone", phone);
        PreferenceStore.putString2("nationalAbbr", "CN");
        return user;
    }

    /** Puts a file on another host (the stand-in's object store serves it by path). */
    void putFile(String url, byte[] data) throws Exception {
        HttpURLConnection c = connect(url, "PUT");
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        if (c.getResponseCode() != 200) throw new AssertionError("PUT " + url + " " + c.getResponseCode());
    }

    /** Reads a file from a host the stand-in serves. */
    byte[] getFile(String url) throws Exception {
        HttpURLConnection c = connect(url, "GET");
        c.setDoOutput(false);
        try (java.io.InputStream in = c.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private HttpURLConnection connect(String url, String method) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(
                new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
        c.setRequestMethod(method);
        c.setDoOutput(true);
        return c;
    }
}
