/*
 * A web screen that lets WebActivity load the page, then registers the JavaScript bridge and opens
 * ChatActivity when the page calls replyConsult. The "expertName" extra is stored in
 * onToolBarReady so the chat can be opened with that name, and the back key finishes the activity
 * directly.
 */
package com.obvibex.justibian.ui.web;

import android.content.Intent;

import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.impl.AndroidMethods4Js;
import com.obvibex.justibian.ui.consult.ChatActivity;

public class ExpertViewNewConsultActivity extends WebActivity {
    private IJsInterface jsInterface;
    private String expertName;

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("expertName")) {
            expertName = intent.getStringExtra("expertName");
        }

        // Runs after the name has been read; the callback reads expertName only when the page
        // calls replyConsult.
        initContentView();
    }

    /**
     * 初始化js
     */
    private void initContentView() {
        jsInterface = new IJsInterface(this);
        mX5WebView.addJavascriptInterface(jsInterface, IJsInterface.interfaceName);

        jsInterface.setCallback(new AndroidMethods4Js() {
            @Override
            public void replyConsult(String url) {
                Logger.d(tag, "跳转的页面Url = " + url);
                Logger.d(tag, "聊天对象 = " + expertName);

                // ChatActivity receives the URL from the page and the expert name, which is null
                // if the extra was absent.
                Intent intent = new Intent(ExpertViewNewConsultActivity.this, ChatActivity.class);
                intent.putExtra(ChatActivity.ChatWebUrl, url);
                intent.putExtra(ChatActivity.ChatWith, expertName);
                startActivityNow(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Calls finish() without super.onBackPressed(), so back always closes this screen at once.
        finish();
    }
}
