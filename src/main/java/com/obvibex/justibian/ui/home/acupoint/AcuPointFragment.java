/*
 * Shows the acupoint web page with the stored token as a query string, and exposes a script bridge
 * to that page. When the page reports a clicked acupoint, the bridge callback asks the host
 * AcuPointActivity to switch to the symptom tab with that item.
 */
package com.obvibex.justibian.ui.home.acupoint;

import android.os.Bundle;
import android.webkit.JavascriptInterface;

import butterknife.BindView;

import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.config.ApiConfig;
import com.obvibex.justibian.impl.AndroidMethods4Js;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.web.IJsInterface;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;

/**
 * @description 人体穴位部分 fragment
 */
public class AcuPointFragment extends BaseFragment {

    @BindView(R.id.acupoint_web)
    X5WebView mAcupointWeb;
    private IJsInterface jsInterface;

    public static AcuPointFragment newInstance() {
        Bundle args = new Bundle();
        AcuPointFragment fragment = new AcuPointFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_acupoint;
    }

    @JavascriptInterface
    @Override
    protected void init() {
        jsInterface = new IJsInterface(_mActivity);
        // Example: a token abc gives ?token=abc appended to the base web address; a null token
        // becomes the text null.
        String token = String.format("?token=%s", PreferenceStore.getToken());
        StringBuilder builder = new StringBuilder(ApiConfig.WebUrl.baseUrl)
                .append(token);
        // The page load starts here, before the bridge is added and given its callback on the
        // following lines.
        mAcupointWeb.loadUrl(builder.toString());
        //注入 js
        mAcupointWeb.addJavascriptInterface(jsInterface, IJsInterface.interfaceName);
        jsInterface.setCallback(new AndroidMethods4Js() {
            @Override
            public void onClickAcuPoint(int acupoint) {
                Logger.d(subscribeTag,"点击穴位，接口回调："+acupoint);
                ((AcuPointActivity)_mActivity).showSymptomFragmentWithItem(acupoint);
            }
        });
    }

    @Override
    protected void initData() {

    }
}
