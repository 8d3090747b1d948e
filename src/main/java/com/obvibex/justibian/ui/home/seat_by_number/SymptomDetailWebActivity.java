/*
 * Shows a symptom web page and handles the page's request to open an acupoint. If the requested
 * name matches the acupoint name that AcuPointDescWebActivity passed in, ignoring case, this
 * screen finishes and returns to it. Otherwise it starts AcuPointDescWebActivity with a URL built
 * from the stored token and the name, plus the name as page title.
 */
package com.obvibex.justibian.ui.home.seat_by_number;

import android.content.Intent;
import android.text.TextUtils;

import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.impl.AndroidMethods4Js;
import com.obvibex.justibian.ui.web.IJsInterface;
import com.obvibex.justibian.ui.web.WebActivity;

import java.util.Locale;

public class SymptomDetailWebActivity extends WebActivity {

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        initContentView();
    }

    private void initContentView() {
        IJsInterface jsInterface = new IJsInterface(this);
        mX5WebView.addJavascriptInterface(jsInterface, IJsInterface.interfaceName);
        jsInterface.setCallback(new AndroidMethods4Js() {
            @Override
            public void toAcuPointPage(String acuPointName) {
                // The check below needs the extra to be present and a non-empty name. If either is
                // missing, the else branch opens a new acupoint page even for the same point.
                super.toAcuPointPage(acuPointName);
                //要去的穴位就是打开本页的穴位时直接返回
                if (getIntent().hasExtra("curActAcupointName") && !TextUtils.isEmpty(acuPointName)
                        && acuPointName.equalsIgnoreCase(getIntent().getStringExtra("curActAcupointName"))) {
                    Logger.d(tag, "直接返回：" + acuPointName + "页面");
                    finish();
                } else {
                    Intent intent = new Intent(SymptomDetailWebActivity.this, AcuPointDescWebActivity.class);
                    // Same URL shape as the tag clicks in SeatByNumberAcuPointDetailActivity, here
                    // with the name exactly as the page sent it.
                    String webUrl = "https://api.web.example/index.html#/acupoint2Detail" + String.format(Locale.CHINA, "?token=%s&acupointname=%s", PreferenceStore.getToken(), acuPointName);
                    intent.putExtra("url", webUrl);
                    intent.putExtra("pageTitle", acuPointName);
                    startActivityNow(intent);
                }
            }
        });
    }
}
