/*
 * Java object that page scripts reach as callBack. It returns the stored token and phone, and it
 * ends a session by clearing login data and opening LoginActivity. It forwards image, share and
 * feedback requests to the JsCallback set by the hosting activity.
 */
package com.obvibex.justibian.ui.web.rent;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.webkit.JavascriptInterface;

import com.obvibex.justibian.ui.login.LoginActivity;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;

/**
 * 用于h5调用原生
 */

public class JsBridge {

  private AppCompatActivity activity;

  public JsBridge(AppCompatActivity baseActivity) {
    this.activity = baseActivity;
  }

  @JavascriptInterface
  public String js_getAdrClientToken() {
    return PreferenceStore.getToken();
  }

  @JavascriptInterface
  public String js_getAdrClientPhone() {
    return PreferenceStore.getPhone();
  }

  @JavascriptInterface
  public void js_logOut() {
    Logger.d("js_logOut", "示例平台登录过期");
    PreferenceStore.clearLoginInfo();
    Intent intent = new Intent(activity, LoginActivity.class);
    activity.startActivity(intent);
  }

  /**
   * Until setCallback runs, or when it is given null, forwarded calls are silently ignored.
   */
  private JsCallback callback;

  @JavascriptInterface
  public void onFeedBackResult(boolean success) {
    if (callback != null) {
      callback.onFeedBackResult(success);
    }
  }

  @JavascriptInterface
  public void onTakePic(String callbackName) {
    Logger.d("js", "示例平台获取图片：" + callbackName);
    if (callback != null) {
      callback.onTakePic(callbackName);
    }
  }

  public void setCallback(JsCallback callback) {
    this.callback = callback;
  }

  @JavascriptInterface
  public void shareWith(String url) {
    if (callback != null) {
      callback.shareWith(url);
    }
  }
}
