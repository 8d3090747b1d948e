/*
 * A toolbar activity that shows a single web view, loads the address passed in the "url" extra and
 * takes its toolbar title from "pageTitle". SettingWebActivity and ExpertViewNewConsultActivity
 * call this onToolBarReady first and then attach a JavaScript bridge to mX5WebView.
 * keepBridgeOnOwnHost lets a subclass expose an object to a page only while that page stays on the
 * host the screen was opened with.
 */
package com.obvibex.justibian.ui.web;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import butterknife.BindView;

import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.ui.R;

public class WebActivity extends BaseDefaultToolBarActivity {
    @BindView(R.id.view_x5web)
     protected X5WebView mX5WebView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_base_web;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        Intent intent = getIntent();

        if (intent == null) { return; }
        // Without a "url" extra nothing is loaded and no title is set, even when "pageTitle" is
        // present.
        if (!intent.hasExtra("url")) { return; }

        if (intent.hasExtra("pageTitle")) {
            String pageTitle = intent.getStringExtra("pageTitle");
            // The title is passed on as is; unlike ExpertDetailInfActivity, this class does not
            // skip empty titles.
            setTitleText(pageTitle);
        }

        String loadUrl = intent.getStringExtra("url");
        Logger.d(tag, "加载url = " + loadUrl);
        mX5WebView.loadUrl(loadUrl);
    }

    /**
     * The page at url gets the bridge as "callBack" only on the host that the screen was opened
     * with; on any other host the bridge is removed.
     */
    protected void keepBridgeOnOwnHost(String url, Object bridge) {
        // Only the hosts are compared. If the screen was opened on host A, a page on A gets the
        // bridge and a page on host B has it removed; scheme, port and path play no part.
        if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost()))
            mX5WebView.addJavascriptInterface(bridge, "callBack");
        else
            mX5WebView.removeJavascriptInterface("callBack");
    }
}
