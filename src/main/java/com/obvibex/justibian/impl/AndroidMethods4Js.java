/*
 * Bridges a web page and Java in both directions. Page scripts call the @JavascriptInterface
 * methods: debugPrint logs its argument, the int onCallUp forwards to its String overload, and the
 * rest have empty bodies that a subclass can override. In the other direction, callJs posts a task
 * to the web view. That task builds a javascript: URL with buildJsCall, whose argument
 * escapeJsString has escaped to fit inside a double-quoted literal, evaluates it and passes the
 * result to a callback.
 */
package com.obvibex.justibian.impl;

import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;

import com.obvibex.justibian.base.X5WebView;
import com.obvibex.justibian.util.Logger;
import com.tencent.smtt.sdk.ValueCallback;

/**
 * 【JS调用Java】：java中实现对应functionName的公共方法，使用@JavascriptInterface注解
 * 【Java调用JS】：使用 callJs 调用页面中的js函数
 */

public class AndroidMethods4Js {
    /**
     * Reads the runtime class, so a subclass logs under its own simple name rather than
     * AndroidMethods4Js.
     */
    private String className=getClass().getSimpleName();
    /******************************************************************************************************
     * 【JS调用Java】：java中实现对应functionName的公共方法，使用@JavascriptInterface注解
     ******************************************************************************************************/
    @JavascriptInterface
    public void debugPrint(String s){
        // Each message is prefixed for filtering, e.g. debugPrint("ready") logs "JS DEBUG : ready"
        // under the className tag.
        Logger.d(className,"JS DEBUG : "+s);
    }
    @JavascriptInterface
    public void onCallUp(int phnNum) {
        // Converts a numeric argument to its decimal text, e.g. 13800 becomes "13800", so
        // overriding the String overload covers both forms.
        onCallUp(String.valueOf(phnNum));
    }
    @JavascriptInterface
    public void onCallUp(String phnNum) {
    }
    @JavascriptInterface
    public void onSelectPic(String picPxls) {
    }
    @JavascriptInterface
    public void toAcuPointPage(String s1) {
    }
    @JavascriptInterface
    public void onFreeConsult() {
    }
    @JavascriptInterface
    public void showAcupointDetail(int acuPointId) {
    }
    @JavascriptInterface
    public void hiddenAcupointDetail() {
    }
    @JavascriptInterface
    public void back2AcuPointImg() {
    }
    @JavascriptInterface
    public void closeUserDeal() {
    }
    @JavascriptInterface
    public void onStartSpeak(String speakContent) {
    }
    @JavascriptInterface
    public void onStopSpeak() {
    }
    @JavascriptInterface
    public void setChatWith(String accountMsgId,String toUserName){}
    @JavascriptInterface
    public void onViewExpertInfo(String expertInfId, String expertId) {

    }
    @JavascriptInterface
    public void onClickAcuPoint(int acuPointNum) {
    }
    @JavascriptInterface
    public void onPreviewImg(boolean cover) {
    }

    @JavascriptInterface
    public void feedbackSuccess(){}
    @JavascriptInterface
    public void text2Speech(String speakContent) {
    }
    @JavascriptInterface
    public void readSymptomDetail(@NonNull String symptomFullName, @NonNull String symptomDetail){}
    @JavascriptInterface
    public void onViewNewConsult(String cnsltTypeDesc, String cnsltTypeId) {}
    @JavascriptInterface
    public void replyConsult(String cnsltTypeDesc){}
    @JavascriptInterface
    public void meridianObstructionDesc(String detectResult){}
    @JavascriptInterface
    public void onBack2DetectionHealth(){}
    @JavascriptInterface
    public void setConstitutionTestType(String obstructionType){}
    /******************************************************************************************************
     * 【Java调用JS】
     ******************************************************************************************************/
    public static String buildJsCall(String functionName, String str) {
        // 调用js函数 functionName("str")
        return "javascript".concat(":").concat(functionName).concat("(\"").concat(escapeJsString(str)).concat("\")");
    }
    /**
     * Escapes backslash, double quote, CR, LF and U+2028/U+2029 so the text stays one string
     * literal, e.g. say "hi" becomes say \"hi\". Other characters pass through unchanged, and s
     * must not be null because s.length() is read first.
     */
    private static String escapeJsString(String s) {
        // The input length is only a starting capacity, since each escaped character writes two or
        // more output characters.
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // These two separators end a line inside older JavaScript string literals, so they
                // are written as escape sequences, like \n above.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
    /**
     * The evaluation runs later through webView.post rather than inside callJs, so the caller gets
     * nothing back; whatever the script returns reaches only handleResult.
     */
    public static void callJs(final X5WebView webView, final String functionName, final String str) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The argument is escaped and placed between double quotes. For example, functionName
                // "show" with str "hi" runs javascript:show("hi").
                webView.evaluateJavascript(AndroidMethods4Js.buildJsCall(functionName, str), new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        // The result is cast to String; a null value passes the cast and reaches
                        // handleResult as null.
                        handleResult((String) value);
                    }
                    /**
                     *
                     * @param value  可能是String 可能是null
                     */
                    public void handleResult(String value){

                    }
                });
            }
        });
    }
}
