package com.obvibex.justibian.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obvibex.justibian.AppTestBase;
import com.obvibex.justibian.ui.R;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

    /** On the phone-binding screen: types the phone, asks for the code and types the code the backend sent. */
    static void enterPhoneAndCode(Activity screen, String phone) {
        ((EditText) screen.findViewById(R.id.edt_user_phone)).setText(phone);
        click(screen.findViewById(R.id.bt_get_verify_code));
        waitFor(() -> Server.lastSmsCode(phone) != null);
        ((EditText) screen.findViewById(R.id.edt_verify_code)).setText(Server.lastSmsCode(phone));
    }

    /** Puts a file on another host (the stand-in's object store serves it by path). */
    static void putFile(String url, byte[] data) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("PUT");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(data);
        }
        if (c.getResponseCode() != 200) throw new AssertionError("PUT " + url + " " + c.getResponseCode());
    }
}
