/*
 * A web screen that lets WebActivity load the page, then registers the JavaScript bridge so that
 * the page can close the screen by calling closeUserDeal or feedbackSuccess.
 */
package com.obvibex.justibian.ui.web;

import com.obvibex.justibian.impl.AndroidMethods4Js;

public class SettingWebActivity extends WebActivity {
    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();

        // The bridge is added after super has started loading the page and receives its callback
        // right afterwards.
        IJsInterface jsInterface = new IJsInterface(this);
        mX5WebView.addJavascriptInterface(jsInterface, IJsInterface.interfaceName);

        jsInterface.setCallback(new AndroidMethods4Js() {
            @Override
            public void closeUserDeal() {
                finish();
            }

            @Override
            public void feedbackSuccess() {
                finish();
            }
        });
    }
}
