/*
 * Handles a finished QQ login by reading access_token, expires_in and openid from the JSON result.
 * It stores them on the Tencent instance from AppController, and only then calls the subclass's
 * onAuthSuccess with the same values.
 */
package com.obvibex.justibian.impl;

import com.obvibex.justibian.app.AppController;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * QQ授权回调：保存授权信息后通知授权成功
 */

public abstract class QqAuthListener implements IUiListener {

    @Override
    public void onComplete(Object o) {
        JSONObject jsonObject = (JSONObject) o;
        // optString gives an empty string for a missing key, so an incomplete result still reaches
        // onAuthSuccess with empty values.
        String accessToken = jsonObject.optString("access_token");
        String expiresIn = jsonObject.optString("expires_in");
        String openID = jsonObject.optString("openid");
        saveAuthInfo(openID, accessToken, expiresIn);
    }

    private void saveAuthInfo(String openId, String nccessToken, String tokenExp) {
        Tencent mTencent = AppController.getInstance().instanceTencent();
        mTencent.setAccessToken(nccessToken, tokenExp);
        mTencent.setOpenId(openId);
        onAuthSuccess(openId, nccessToken, tokenExp);
    }

    protected abstract void onAuthSuccess(String openId, String nccessToken, String tokenExp);
}
