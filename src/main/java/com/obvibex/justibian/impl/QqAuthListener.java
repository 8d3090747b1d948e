package com.obvibex.justibian.impl;

import com.obvibex.justibian.app.AppController;
import com.tencent.tauth.b;
import com.tencent.tauth.c;

import org.json.JSONObject;

/**
 * QQ授权回调：保存授权信息后通知授权成功
 */

public abstract class QqAuthListener implements b {

    @Override
    public void a(Object o) {
        // o must be a JSONObject, otherwise this cast throws. optString gives an empty string for
        // a missing key.
        JSONObject jsonObject = (JSONObject) o;
        String accessToken = jsonObject.optString("access_token");
        String expiresIn = jsonObject.optString("expires_in");
        String openID = jsonObject.optString("openid");
        saveAuthInfo(openID, accessToken, expiresIn);
    }

    private void saveAuthInfo(String openId, String nccessToken, String tokenExp) {
        // onAuthSuccess runs only after both values have been handed to the instance from
        // instanceTencent.
        c mTencent = AppController.getInstance().instanceTencent();
        mTencent.a(nccessToken, tokenExp);
        mTencent.a(openId);
        onAuthSuccess(openId, nccessToken, tokenExp);
    }

    protected abstract void onAuthSuccess(String openId, String nccessToken, String tokenExp);
}
