/*
 * Shows an acupoint description web page and links it to native screens. Once the toolbar is
 * ready, it records the starting title and whether the page came from an acupoint page, sets up
 * the right toolbar button, and registers a JavaScript bridge. The bridge's callbacks open a
 * symptom page or speak text. The toolbar button either finishes this screen or searches acupoints
 * by the current title, then opens the first result whose short name contains the keyword. New
 * intents reload the web view with a rewritten URL and may retitle the toolbar, so the title
 * checked on click can differ from the one recorded at start.
 */
package com.obvibex.justibian.ui.home.seat_by_number;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.cloud.SpeechError;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.util.SpeechHelper;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.AcupointBean;
import com.obvibex.justibian.impl.AndroidMethods4Js;
import com.obvibex.justibian.protocoal.AcupointService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.acupoint.ViewAcupointDetailActivity;
import com.obvibex.justibian.ui.web.IJsInterface;
import com.obvibex.justibian.ui.web.WebActivity;
import com.obvibex.justibian.view.VisionTextView;

import java.util.ArrayList;

public class AcuPointDescWebActivity extends WebActivity {

    //是否从穴位页面打开的穴位描述页
    public static String isFromAcupointPage = "isFromAcupointPage";
    private AcupointService acupointService;
    //起始页面的标题栏标题
    private String originalTitle;
    /**
     * Stays false unless the starting intent carries the extra set to true.
     */
    private boolean fromAcupoint;

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        initContentView();
    }

    private void initContentView() {
        // Read after super.onToolBarReady so the toolbar already holds the starting title. Later
        // onNewIntent calls may change the toolbar title but never this field.
        originalTitle = mAppToolbar.getToolbarTitle();
        if (getIntent().hasExtra(isFromAcupointPage)) {
            fromAcupoint = getIntent().getBooleanExtra(isFromAcupointPage, false);
        }

        // Must exist before any click reaches searchAcupoint, which calls it with no null check.
        acupointService = RxApiService.build().create(AcupointService.class);
        setToolBarClickListener();

        initToolBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this intent's extras.
        setIntent(intent);
        if (intent.hasExtra("pageTitle")) {
            setTitleText(intent.getStringExtra("pageTitle"));
        }
        String webUrl = intent.getStringExtra("url") + "&time=" + System.currentTimeMillis();
        if (mX5WebView.getUrl().contains("index.html")) {
            //把所有的index.html都替换为空字符串
            webUrl =webUrl.replaceAll("(index.html){1,}", "");
        } else {
            //在#前面加index.html
            webUrl = webUrl.replaceAll("#", "index.html#");
            webUrl = webUrl.replaceAll("(index.html){1,}", "index.html");
        }
        mX5WebView.loadUrl(webUrl);
    }

    //注册供网页调用的接口
    private void initToolBar() {
        IJsInterface jsInterface = new IJsInterface(this);
        // The callback is attached right after, on the same bridge object, so calls from the page
        // reach the handlers below.
        mX5WebView.addJavascriptInterface(jsInterface, IJsInterface.interfaceName);
        jsInterface.setCallback(new AndroidMethods4Js() {
            @Override
            public void readSymptomDetail(@NonNull String title, @NonNull String url) {
                super.readSymptomDetail(title, url);
                Intent intent = new Intent(AcuPointDescWebActivity.this, SymptomDetailWebActivity.class);
                intent.putExtra("pageTitle", title);
                // The current toolbar title goes along so the symptom page can finish and return
                // here instead of reopening this same acupoint.
                intent.putExtra("curActAcupointName", mAppToolbar.getToolbarTitle());
                intent.putExtra("url", url);
                startActivityMaybeFinish(intent, false);
            }

            @Override
            public void text2Speech(String content) {
                super.text2Speech(content);
                // A request that arrives while speech is playing is dropped, not queued. Both
                // speech callbacks do nothing.
                if (SpeechHelper.getSynthesizer().isSpeaking()) {
                    return;
                }
                SpeechHelper.speak(content, new SpeechHelper.SpeechCallback() {
                    @Override
                    public void onSpeakBegin() {

                    }

                    @Override
                    public void onCompleted(SpeechError error) {

                    }
                });
            }
        });
    }

    //右侧按钮，以及对toolbar标题的处理
    private void setToolBarClickListener() {
        VisionTextView visionTextView = mAppToolbar.findCachedView(R.id.tool_bar_right_negative_text_tv);
        visionTextView.setText(R.string.str_view_acupoint_position_in_img);
        visionTextView.setTextSize(getResources().getDimension(R.dimen.x24));
        visionTextView.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.x11));
        visionTextView.setRightDrawableRes(R.mipmap.icon_view_in_acupoint, (int) getResources().getDimension(R.dimen.x48), (int) getResources().getDimension(R.dimen.x48));
        visionTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String toolbarTitle = mAppToolbar.getToolbarTitle();
                //绝对异常状态
                if (TextUtils.isEmpty(originalTitle)) {
                    return;
                }
                //当前页面标题和起始页面标题相同，查看穴位的作用是返回上层页面。结束本页面
                if (originalTitle.equalsIgnoreCase(toolbarTitle) && fromAcupoint) {
                    // Reached only when the page was opened from an acupoint page and still shows
                    // its starting title, so searching is skipped.
                    finish();
                    return;
                }

                Logger.d(tag, "标题：" + toolbarTitle);
                if (TextUtils.isEmpty(toolbarTitle)) {
                    return;
                }
                String keyword = toolbarTitle;
                // Drops the last character, not necessarily the 穴 itself. For example, a
                // 3-character title containing 穴 is searched by its first 2 characters. Titles of
                // 2 characters or fewer are searched unchanged.
                if (toolbarTitle.length() > 2 && toolbarTitle.contains("穴")) {
                    //去掉最后一个字符
                    keyword = toolbarTitle.substring(0, toolbarTitle.length() - 1);
                }
                searchAcupoint(keyword);
            }
        });
    }

    private void searchAcupoint(final String key) {
        String token = PreferenceStore.getToken();
        // The first argument is true exactly when no token is stored.
        acupointService.queryAcupoint(TextUtils.isEmpty(token), key)
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onFail(int errCode, String errMsg) {
                        showToast(errMsg);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Assumes the transformed payload is an ArrayList of DataBean; any other
                        // type throws ClassCastException here.
                        handleAcupoints((ArrayList<AcupointBean.DataBean>) o);
                    }

                    public void handleAcupoints(final ArrayList<AcupointBean.DataBean> acupoints) {
                        if (null == acupoints || acupoints.size() == 0) {
                            showToastRes(R.string.str_curr_acupoint_desc_empty);
                        } else {
                            //只取名字包含关键字的
                            Intent intent = new Intent(AcuPointDescWebActivity.this, ViewAcupointDetailActivity.class);
                            // index follows the loop position, so acupoints.get(index) is the
                            // element just matched. Only the first match is opened.
                            int index = 0;
                            for (AcupointBean.DataBean acupoint : acupoints) {
                                if (acupoint.getAcupointNameShort().contains(key)) {
                                    intent.putExtra("acupointSearchResult", acupoints.get(index));
                                    startActivityNow(intent);
                                    return;
                                }
                                index++;
                            }
                            // Results existed but no short name contained the key, so the user
                            // sees the same message as for an empty or null list.
                            showToastRes(R.string.str_curr_acupoint_desc_empty);
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops speech when the screen leaves the foreground; onDestroy later releases the
        // synthesizer entirely.
        SpeechHelper.stopSpeaking();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SpeechHelper.releaseSynthesizer();
    }
}
