/*
 * Shows the system message list in the inherited web view by loading a page with the stored token
 * added as a query parameter. Both the toolbar back icon and the device back key first step back
 * through the page history, and leave the screen only when there is none.
 */
package com.obvibex.justibian.ui.home;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.web.WebActivity;
import com.obvibex.justibian.util.PreferenceStore;

/**
 * @description 系统消息 web 显示
 */
public class MessageActivity extends WebActivity {

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_sys_msg);
        String url = "https://api.medical-app.example/index.html#/msgList?token=".concat(PreferenceStore.getToken());
        mX5WebView.loadUrl(url);
    }

    @Override
    protected void onBackIconClick() {
        if (mX5WebView.canGoBack())
            mX5WebView.goBack();
        else
            super.onBackIconClick();
    }

    @Override
    public void onBackPressed() {
        if (mX5WebView.canGoBack())
            mX5WebView.goBack();
        else
            super.onBackIconClick();
    }
}
