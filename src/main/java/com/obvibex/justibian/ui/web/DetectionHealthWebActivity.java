/*
 * A web screen that builds its page address from the stored token and a positive "pageId" extra,
 * loads that page, and registers the JavaScript bridge so the page can close the screen through
 * onBack2DetectionHealth. It sets up the toolbar itself without calling the parent's
 * onToolBarReady, so the "url" extra handling in WebActivity does not run here.
 */
package com.obvibex.justibian.ui.web;

import android.content.Intent;

import com.obvibex.justibian.config.ApiConfig;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.impl.AndroidMethods4Js;

public class DetectionHealthWebActivity extends WebActivity {
    @Override
    protected void onToolBarReady() {
        Intent intent = getIntent();
        // Without an intent, neither the title nor the page is set.
        if (intent == null) { return; }

        if (intent.hasExtra("pageTitle")) {
            setTitleText(intent.getStringExtra("pageTitle"));
        }

        if (!intent.hasExtra("pageId")) { return; }

        int id = intent.getIntExtra("pageId", -1);
        // A missing extra reads as -1, and any id not above 0 returns here with nothing loaded.
        if (id <= 0) { return; }

        // For id 7 the query ends in "&examid=7"; the query is appended to the configured
        // DetectionHealth base URL.
        String identity = String.format("?token=%s&examid=%s",
                PreferenceStore.getToken(),
                id);

        String baseUrl = ApiConfig.WebUrl.DetectionHealth.baseUrl;
        mX5WebView.loadUrl(baseUrl.concat(identity));

        IJsInterface jsInterface = new IJsInterface(this);
        // The bridge is registered after loadUrl has been called and gets its callback only
        // afterwards; until then, calls from the page are dropped by its null checks.
        mX5WebView.addJavascriptInterface(jsInterface, IJsInterface.interfaceName);

        jsInterface.setCallback(new AndroidMethods4Js() {
            @Override
            public void onBack2DetectionHealth() {
                finish();
            }
        });
    }
}
