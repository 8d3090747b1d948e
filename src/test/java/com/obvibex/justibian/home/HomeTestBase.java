package com.obvibex.justibian.home;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvibex.justibian.AppTestBase;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.util.PreferenceStore;

import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import backendstub.Server;

/** Home-tab helpers: a member signed in at the backend, and the main screen on its home tab. */
abstract class HomeTestBase extends AppTestBase {
    static final String PHONE = "13800001234";

    /** A person's tap; the main looper runs before the next one. */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Signs the phone in at the backend (SMS code, then login) and stores what LoginActivity stores. */
    static void signIn(String phone, String country) throws Exception {
        post("/login/sms.json", "phone=" + phone + "&countryName=" + country);
        JsonObject user = post("/login/loginByPhone.json", "phone=" + phone + "&smsCode=" + Server.lastSmsCode(phone)
                + "&countryName=" + country).getAsJsonObject("data");
        PreferenceStore.putInt2("userId", user.get("memberId").getAsInt());
        PreferenceStore.putInt2("userType", user.get("memberType").getAsInt());
        PreferenceStore.putString2("token", user.get("token").getAsString());
        PreferenceStore.putString2("phone", phone);
        PreferenceStore.putString2("nationalAbbr", country);
    }

    private static JsonObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.app.example" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    static ActivityController<MainActivity> startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }
}
