/*
 * No-op base for bridge callbacks; activities override only the requests they serve, so the rest
 * do nothing.
 */
package com.obvibex.justibian.ui.web.rent;

import android.webkit.JavascriptInterface;

/**
 * js调用原生时的回调
 */

public class JsCallback {
    @JavascriptInterface
    public void onTakePic(String callbackName) {
    }

    @JavascriptInterface
    public void shareWith(String url) {

    }

    @JavascriptInterface
    public void onFeedBackResult(boolean success) {

    }
}
