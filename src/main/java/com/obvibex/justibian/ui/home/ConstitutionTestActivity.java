/*
 * Web screen for the constitution test that exposes a JavaScript bridge once the toolbar is ready.
 * Through it the page can open the acupoint detail screen for a meridian. It can also store its
 * test result in preferences together with a changed flag.
 */
package com.obvibex.justibian.ui.home;

import android.content.Intent;
import android.text.TextUtils;

import com.obvibex.justibian.impl.AndroidMethods4Js;
import com.obvibex.justibian.ui.home.seat_by_number.SeatByNumberAcuPointDetailActivity;
import com.obvibex.justibian.ui.web.IJsInterface;
import com.obvibex.justibian.ui.web.WebActivity;
import com.obvibex.justibian.util.PreferenceStore;

/**
 * 体质测试界面，测试结果由首页从偏好设置 constitutionTestType 读取
 */
public class ConstitutionTestActivity extends WebActivity {
    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();

        IJsInterface jsInterface = new IJsInterface(this);
        // Registered under IJsInterface.interfaceName, the name the page's script uses to reach
        // this bridge.
        mX5WebView.addJavascriptInterface(jsInterface, IJsInterface.interfaceName);

        jsInterface.setCallback(new AndroidMethods4Js() {
            @Override
            public void meridianObstructionDesc(String meridianName) {
                // A null or empty name opens nothing.
                if (TextUtils.isEmpty(meridianName)) {
                    return;
                }
                Intent intent = new Intent(ConstitutionTestActivity.this, SeatByNumberAcuPointDetailActivity.class);
                intent.putExtra(SeatByNumberAcuPointDetailActivity.MERIDIAN_NAME, meridianName);
                startActivity(intent);
            }

            @Override
            public void setConstitutionTestType(String type) {
                // Both values are written on every call, even when the type equals the one already
                // stored.
                PreferenceStore.putBoolean("isConstitutionChanged", true);
                PreferenceStore.putString("constitutionTestType", type);
            }
        });
    }
}
