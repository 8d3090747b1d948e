/*
 * Shows one acupoint from a search result: a web page draws the acupoint map while native text
 * views show the point's details. onToolBarReady starts loading the page and, if the intent
 * carries a search-result bean, registers a JavaScript bridge and a page-load listener. When the
 * page finishes loading, the app tells it which point to highlight and fills in the details. Later
 * calls from the page can show or hide the details panel. A click on the position view opens a
 * separate web page for the current point.
 */
package com.obvibex.justibian.ui.acupoint;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.bean.AcupointBean;
import com.obvibex.justibian.impl.AndroidMethods4Js;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.home.seat_by_number.AcuPointDescWebActivity;
import com.obvibex.justibian.ui.web.IJsInterface;
import com.obvibex.justibian.view.VisionTextView;

public class ViewAcupointDetailActivity extends BaseDefaultToolBarActivity {
    @BindView(R.id.web_acupoint)
    X5WebView mWebAcupoint;
    @BindView(R.id.txt_acupoint_name)
    VisionTextView mTxtAcupointName;
    @BindView(R.id.txt_symptom_desc)
    VisionTextView mTxtSymptomDesc;
    @BindView(R.id.txt_acupoint_desc)
    VisionTextView mTxtAcupointDesc;
    @BindView(R.id.acupoint_detail_container)
    LinearLayoutCompat mAcupointDetailContainer;
    @BindView(R.id.txt_meridian_point_name)
    VisionTextView mTxtMeridianPointName;
    @BindView(R.id.txt_meridian_point_desc)
    VisionTextView mTxtMeridianPointDesc;
    /**
     * Empty until showAcupoint runs; the position click builds both its page title and its query
     * from this value plus a fixed suffix character.
     */
    private String acupointShortName = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.acitivty_acupoint_detail;
    }

    @OnClick(R.id.view_acupoint_position)
    void viewAcuPointPosition() {

        // The query carries the stored token, the phone and the short name with its suffix, filled
        // into three %s slots.
        String url = "http://api.app.example/index.html#/acupoint2Detail" + String.format("?token=%s&mobile=%s&acupointname=%s", PreferenceStore.getToken(), PreferenceStore.getPhone(), acupointShortName.concat("穴"));

        Intent intent = new Intent(this, AcuPointDescWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra(AcuPointDescWebActivity.isFromAcupointPage, true);
        intent.putExtra("pageTitle", acupointShortName.concat("穴"));
        startActivityMaybeFinish(intent, false);
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();

        setTitleText("穴位");
        // Loading starts before the bridge is added. Without a search-result bean, no bridge or
        // listener is set, so the details panel is never filled.
        mWebAcupoint.loadUrl("http://api.app.example/#/acupoint2");
        Intent data = getIntent();
        if (data != null && data.hasExtra("acupointSearchResult")) {
            loadAcupointFromIntent(data);
        }
    }

    private void loadAcupointFromIntent(Intent data) {
        AcupointBean.DataBean bean = data.getParcelableExtra("acupointSearchResult");
        // A missing bean stops here, and only the map page is shown.
        if (bean == null) return;

        bindJsBridge(bean);
    }

    /**
     * 绑定JavaScript交互接口
     */
    private void bindJsBridge(AcupointBean.DataBean bean) {
        IJsInterface jsAndroidCallback = new IJsInterface(this);
        mWebAcupoint.addJavascriptInterface(jsAndroidCallback, IJsInterface.interfaceName);
        jsAndroidCallback.setCallback(new AndroidMethods4Js() {
            @Override
            public void showAcupointDetail(int acupointId) {
                // Calls from the page post their work to the details container, so the view
                // changes run on its UI thread.
                mAcupointDetailContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        // The id passed by the page is not used; this callback always shows the
                        // bean from the intent.
                        showAcupoint(bean);
                    }
                });
            }

            @Override
            public void hiddenAcupointDetail() {
                mAcupointDetailContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        mAcupointDetailContainer.setVisibility(View.GONE);
                    }
                });
            }
        });

        mWebAcupoint.setOnWebLoadingListener(new X5WebView.OnWebLoadingListener() {
            @Override
            public void onPageFinished() {
                // Tells the page which point to highlight with one argument made of position, "#"
                // and id: position "P" with id 12 gives "P#12".
                AndroidMethods4Js.callJs(mWebAcupoint, "showSomePointById", bean.getAcupointPosition() + "#" + bean.acupointId);
                showAcupoint(bean);
            }

            @Override
            public void onProgressChanged(int newProgress) {
            }

            @Override
            public void onPageStarted() {
            }
        });
    }

    private void showAcupoint(AcupointBean.DataBean bean) {
        // Makes the panel visible again if a hiddenAcupointDetail call had hidden it.
        if (mAcupointDetailContainer.getVisibility() != View.VISIBLE)
            mAcupointDetailContainer.setVisibility(View.VISIBLE);

        acupointShortName = bean.getAcupointNameShort();

        setTitleText(bean.getAcupointName());
        mTxtAcupointName.setText(bean.getAcupointName());
        mTxtMeridianPointName.setText(bean.getMeridianPointName());
        mTxtMeridianPointDesc.setText(bean.getMeridianPointDesc());
        mTxtSymptomDesc.setText(bean.getAcupointSymptom());
        mTxtAcupointDesc.setText(bean.getAcupointDesc());
    }
}
