package com.obvibex.justibian.home;

import android.app.Activity;
import android.webkit.WebView;

import com.obvibex.justibian.AppTestBase;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Home-tab helpers: the member's phone, the main screen on its home tab, a screen's web page. */
abstract class HomeTestBase extends AppTestBase {
    static final String PHONE = "13800001234";

    static ActivityController<MainActivity> startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static WebView web(Activity activity) {
        return (WebView) ((X5WebView) activity.findViewById(R.id.view_x5web)).getView();
    }
}
