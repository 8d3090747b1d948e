/*
 * Shows a web-based constitution test page in an X5WebView and connects a JavaScript bridge whose
 * callback handles two requests from the page. One request opens the acupoint detail screen for a
 * meridian name. The other records the reported constitution type in preferences and raises a
 * reload flag. The next time the fragment becomes visible, or the next back press, clears that
 * flag and reloads the page. loadPage depends on the bridge object that init creates, so init has
 * to run before initData.
 */
package com.obvibex.justibian.ui;

import android.content.Intent;
import android.text.TextUtils;

import butterknife.BindView;

import com.obvibex.justibian.R;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.impl.AndroidMethods4Js;
import com.obvibex.justibian.ui.home.seat_by_number.SeatByNumberAcuPointDetailActivity;
import com.obvibex.justibian.ui.web.IJsInterface;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 体质测试界面
 */

public class ConstitutionFragment extends BaseFragment {

    @BindView(R.id.web_constitution)
    X5WebView mConstitutionWeb;

    /**
     * Bridge object created in init with the host activity; loadPage registers it under
     * IJsInterface.interfaceName and attaches the callback.
     */
    private IJsInterface jsInterface;
    private String constitutionType;
    /**
     * Raised by the bridge when the page reports a new type, and cleared by whichever of
     * onSupportVisible or onBackPressedSupport reloads first. Each report therefore causes exactly
     * one reload.
     */
    private AtomicBoolean needReload;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_constitution;
    }

    @Override
    protected void init() {
        needReload = new AtomicBoolean(false);
        jsInterface = new IJsInterface(_mActivity);
    }

    private void loadPage(final String url) {
        mConstitutionWeb.loadUrl(url);
        mConstitutionWeb.addJavascriptInterface(jsInterface, IJsInterface.interfaceName);
        jsInterface.setCallback(new AndroidMethods4Js() {

            @Override
            public void meridianObstructionDesc(String meridianName) {
                super.meridianObstructionDesc(meridianName);
                // A null or empty name from the page is ignored and nothing is opened.
                if (TextUtils.isEmpty(meridianName)) {
                    return;
                }

                Intent intent = new Intent(_mActivity, SeatByNumberAcuPointDetailActivity.class);
                intent.putExtra(SeatByNumberAcuPointDetailActivity.MERIDIAN_NAME, meridianName);
                startIntent(intent);
            }

            @Override
            public void setConstitutionTestType(String type) {
                Logger.d(subscribeTag, "体质类型：" + type);
                constitutionType = type;
                // The reload is not done here; it is deferred until the fragment is shown again or
                // back is pressed.
                needReload.set(true);
                // Persists the change flag and the type under fixed keys, so they are kept beyond
                // this fragment instance.
                PreferenceStore.putBoolean("isConstitutionChanged", true);
                PreferenceStore.putString("constitutionTestType", type);
            }
        });
    }

    @Override
    protected void initData() {
        loadPage("http://web.example/#/physique");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // The flag is cleared before reloading, so later visibility changes do not reload again
        // until the page reports a new type.
        if (needReload.get()) {
            needReload.set(false);
            mConstitutionWeb.reload();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        Logger.d(subscribeTag, "返回键按下了！");
        // A pending reload consumes the back press. With a type just reported, the first back
        // press reloads the page and returns true, and the second goes to the default back
        // handling.
        if (mConstitutionWeb != null && needReload.get()) {
            needReload.set(false);
            mConstitutionWeb.reload();
            return true;
        } else {
            return super.onBackPressedSupport();
        }
    }
}
