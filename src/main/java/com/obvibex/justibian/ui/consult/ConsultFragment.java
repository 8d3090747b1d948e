/*
 * Shows the consult web page inside a container and routes its JS calls to other screens. init
 * builds a query string from the stored token, user type and user id, and creates one bridge. Each
 * time the fragment becomes visible, loadConsultWeb destroys the old web view, builds a new one,
 * loads baseUrl plus the query, and calls connectToSocket once the page finishes loading. initData
 * attaches the callbacks that open the chat, free-consult and new-consult screens. A successful
 * return from free consult reloads the page.
 */
package com.obvibex.justibian.ui.consult;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;

import butterknife.BindView;

import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.config.ApiConfig;
import com.obvibex.justibian.impl.AndroidMethods4Js;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.web.ExpertViewNewConsultActivity;
import com.obvibex.justibian.ui.web.IJsInterface;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;

public class ConsultFragment extends BaseFragment {

    /**
     * Not bound from the layout; it is created in code and replaced on every load.
     */
    X5WebView webView;

    @BindView(R.id.ll_consult_web_container)
    LinearLayoutCompat mLlConsultWebContainer;

    private IJsInterface jsInterface;

    /**
     * Built once in init, so a token stored afterwards is not picked up. For example, token abc,
     * type 1 and user 42 give "?token=abc&type=1&userid=42".
     */
    private String urlParams;
    /**
     * Static and shared, so every new web view gets the same match-parent size in the container.
     */
    private static LinearLayoutCompat.LayoutParams webLayoutParams = new LinearLayoutCompat.LayoutParams(
            LinearLayoutCompat.LayoutParams.MATCH_PARENT,
            LinearLayoutCompat.LayoutParams.MATCH_PARENT
    );

    @Override
    public int getLayoutId() {
        return R.layout.fragment_consult;
    }

    @Override
    protected void init() {
        urlParams = String.format("?token=%s&type=%s&userid=%s",
                PreferenceStore.getToken(), PreferenceStore.getUserType(), PreferenceStore.getUserId());

        Logger.d(subscribeTag, "咨询：" + ApiConfig.instance.baseUrl.concat(urlParams));

        // One bridge is reused for every web view that loadConsultWeb creates.
        jsInterface = new IJsInterface(_mActivity);
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The page is rebuilt and reloaded each time the fragment becomes visible.
        loadConsultWeb();
    }

    private void loadConsultWeb() {
        // Old views are removed and the previous web view destroyed before a new one takes their
        // place.
        if (mLlConsultWebContainer.getChildCount() > 0) {
            mLlConsultWebContainer.removeAllViews();
        }
        if (webView != null) {
            webView.destroy();
        }

        webView = new X5WebView(_mActivity);
        webView.setLayoutParams(webLayoutParams);
        mLlConsultWebContainer.addView(webView);

        Logger.d(subscribeTag, "咨询 url = " + ApiConfig.instance.baseUrl.concat(urlParams));

        webView.loadUrl(ApiConfig.instance.baseUrl.concat(urlParams));
        webView.addJavascriptInterface(jsInterface, IJsInterface.interfaceName);

        // web加载监听
        webView.setOnWebLoadingListener(new X5WebView.OnWebLoadingListener() {
            @Override
            public void onPageStarted() {
                Logger.d(subscribeTag, "web load star");
            }

            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onPageFinished() {
                Logger.d(subscribeTag, "web load comp");
                // After loading, the page's connectToSocket function is called with the literal
                // argument "empty".
                AndroidMethods4Js.callJs(webView, "connectToSocket", "empty");
            }
        });
    }

    @Override
    protected void initData() {
        // 设置监听
        jsInterface.setCallback(new AndroidMethods4Js() {
            @Override
            public void setChatWith(String targetUrl, String objectName) {
                super.setChatWith(targetUrl, objectName);
                Logger.d(subscribeTag, "跳转的页面Url = " + targetUrl);
                Logger.d(subscribeTag, "聊天对象 = " + objectName);

                // The URL and partner name go to ChatActivity under its extra keys; it sets up its
                // page only if the URL is non-empty.
                Intent toChat = new Intent(_mActivity, ChatActivity.class);
                toChat.putExtra(ChatActivity.ChatWebUrl, targetUrl);
                toChat.putExtra(ChatActivity.ChatWith, objectName);

                startIntent(toChat);
            }

            @Override
            public void onFreeConsult() {
                // 跳转到免费咨询页
                Intent toFreeConsult = new Intent(_mActivity, FreeConsultActivity.class);
                // Request code 2 marks this launch so that onActivityResult can recognise its
                // result.
                startActivityForResult(toFreeConsult, 2);
            }

            @Override
            public void onViewNewConsult(String pageTitle, String targetUrl) {
                // 查看新咨询内容
                Intent toConsultDetail = new Intent(_mActivity, ExpertViewNewConsultActivity.class);
                toConsultDetail.putExtra("url", targetUrl);
                toConsultDetail.putExtra("pageTitle", pageTitle);
                toConsultDetail.putExtra("expertName", PreferenceStore.getUserNickName());

                startIntent(toConsultDetail);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from free consult reloads the page; other request codes go to the base
        // class.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // 刷新聊天页面
                Logger.d(subscribeTag, "刷新聊天页面了！");
                loadConsultWeb();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
