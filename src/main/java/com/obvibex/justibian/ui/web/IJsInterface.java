/*
 * The object a web page reaches as window.androidMethod4JS, turning page calls into calls on one
 * AndroidMethods4Js callback set by the hosting activity. Most @JavascriptInterface methods are
 * thin relays that pass their arguments on unchanged and do nothing while no callback is set.
 * tokenInvalid and debugPrint act without any callback, and text2Speech also drops empty text.
 * Each activity in this package builds its own instance, adds it to its web view under
 * interfaceName, and then installs a callback that overrides only the calls it handles.
 */
package com.obvibex.justibian.ui.web;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.impl.AndroidMethods4Js;

import io.reactivex.annotations.NonNull;

public class IJsInterface {
    /**
     * Every activity shown registers the bridge under this name, so pages must use it as the
     * global object name.
     */
    public static String interfaceName = "androidMethod4JS";

    private final String tag = getClass().getSimpleName();
    /**
     * Stays null until setCallback is called, and every relay checks for null, so calls that
     * arrive before registration are ignored.
     */
    private AndroidMethods4Js callback;

    public IJsInterface(Context context) {
    }

    public void setCallback(AndroidMethods4Js callback) {
        // Only one callback is held; a later call replaces the earlier one.
        this.callback = callback;
    }

    @JavascriptInterface
    public void tokenInvalid() {
        Logger.d("TokenInterceptor", "登录过期，需要重新登录！");
        // Runs whether or not a callback is set, so AppController's token prompt appears even on
        // screens that installed none.
        AppController.getInstance().showTokenValidate();
    }

    @JavascriptInterface
    public void debugPrint(String message) {
        // Prefixes the page's message so that page output can be told apart under this class's tag
        // in the log.
        Logger.d(tag, "JS DEBUG : " + message);
    }

    @JavascriptInterface
    public void openDetailModal(int index) {
        if (callback != null) {
            // The index is passed on unchecked; the callback must cope with any int the page
            // sends.
            callback.showAcupointDetail(index);
        }
    }

    @JavascriptInterface
    public void closeDetailModal() {
        if (callback != null) {
            callback.hiddenAcupointDetail();
        }
    }

    @JavascriptInterface
    public void savePhysiqueResult(String type) {
        if (callback != null) {
            callback.setConstitutionTestType(type);
        }
    }

    @JavascriptInterface
    public void closeUserDeal() {
        if (callback != null) {
            // SettingWebActivity finishes itself on this call and on feedbackSuccess.
            callback.closeUserDeal();
        }
    }

    @JavascriptInterface
    public void feedbackSuccess() {
        if (callback != null) {
            callback.feedbackSuccess();
        }
    }

    @JavascriptInterface
    public void setChatWith(String expertName, String expertHead) {
        if (callback != null) {
            callback.setChatWith(expertName, expertHead);
        }
    }

    @JavascriptInterface
    public void replyConsult(String url) {
        if (callback != null) {
            // ExpertViewNewConsultActivity answers this call by opening ChatActivity with the
            // given URL.
            callback.replyConsult(url);
        }
    }

    @JavascriptInterface
    public void onClickAcuPoint(int index) {
        // The index is logged before forwarding, so taps show up in the log even when no callback
        // is set.
        Logger.d(tag, "点击穴位的下标：" + index);
        if (callback != null) {
            callback.onClickAcuPoint(index);
        }
    }

    @JavascriptInterface
    public void onCallUp(String callup) {
        // The number is logged as received, before any callback sees it.
        Logger.d(tag, "电话号码：" + callup);
        if (callback != null) {
            callback.onCallUp(callup);
        }
    }

    @JavascriptInterface
    public void onStartSpeak(String text) {
        if (callback != null) {
            callback.onStartSpeak(text);
        }
    }

    @JavascriptInterface
    public void onStopSpeak() {
        if (callback != null) {
            callback.onStopSpeak();
        }
    }

    @JavascriptInterface
    public void text2Speech(String text) {
        // Null or empty text stops here, whereas onStartSpeak forwards any value.
        if (callback == null || TextUtils.isEmpty(text)) { return; }
        callback.text2Speech(text);
    }

    @JavascriptInterface
    public void back2AcuPointImg() {
        if (callback != null) {
            callback.back2AcuPointImg();
        }
    }

    @JavascriptInterface
    public void readSymptomDetail(@NonNull String symptomId, @NonNull String answerIds) {
        if (callback != null) {
            callback.readSymptomDetail(symptomId, answerIds);
        }
    }

    @JavascriptInterface
    public void meridianObstructionDesc(@NonNull String title) {
        if (callback != null) {
            callback.meridianObstructionDesc(title);
        }
    }

    @JavascriptInterface
    public void onSelectPic(String position) {
        if (callback != null) {
            callback.onSelectPic(position);
        }
    }

    @JavascriptInterface
    public void onFreeConsult() {
        if (callback != null) {
            callback.onFreeConsult();
        }
    }

    @JavascriptInterface
    public void onViewExpertInfo(String expertId, String expertName) {
        if (callback != null) {
            callback.onViewExpertInfo(expertId, expertName);
        }
    }

    @JavascriptInterface
    public void onPreviewImg(boolean enableSelect) {
        if (callback != null) {
            callback.onPreviewImg(enableSelect);
        }
    }

    @JavascriptInterface
    public void onBack2DetectionHealth() {
        if (callback != null) {
            // DetectionHealthWebActivity closes itself on this call.
            callback.onBack2DetectionHealth();
        }
    }

    @JavascriptInterface
    public void onViewNewConsult(String expertId, String expertName) {
        if (callback != null) {
            callback.onViewNewConsult(expertId, expertName);
        }
    }

    @JavascriptInterface
    public void toAcuPointPage(String symptomQa) {
        // Lets the page call with a single argument; this form delegates to the two-argument
        // version with a null answer text.
        toAcuPointPage(symptomQa, null);
    }

    @JavascriptInterface
    public void toAcuPointPage(String symptomQa, String answerText) {
        if (callback != null) {
            callback.toAcuPointPage(symptomQa);
        }
    }
}
