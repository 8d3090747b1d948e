/*
 * Gets the account's nickname and avatar URL through the Tencent SDK's UserInfo and passes them to
 * downloadHeaderPic.
 */
package com.obvibex.justibian.service;

import android.text.TextUtils;

import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.util.Logger;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UploadQQHeaderPicService extends TrdHeaderPicService {

    private String nickName;

    @Override
    public void fetchUserInfo(String qqOpenId, String qqAccessToken) {
        // The request takes its QQ token from AppController's Tencent instance.
        UserInfo userInfo = new UserInfo(getApplicationContext(), AppController.getInstance().instanceTencent().getQQToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject jsonObj = (JSONObject) response;
                Logger.d(LOG_TAG, jsonObj.toString());

                try {
                    // getString throws when a key is missing; the catch below then stops the flow,
                    // so no download or profile update happens.
                    nickName = jsonObj.getString("nickname");

                    String figureurl_qq_2 = jsonObj.getString("figureurl_qq_2");
                    String figureurl_qq_1 = jsonObj.getString("figureurl_qq_1");

                    String headUrl;
                    // The figureurl_qq_2 avatar is used when non-empty; otherwise figureurl_qq_1
                    // is used.
                    if (!TextUtils.isEmpty(figureurl_qq_2)) {
                        headUrl = figureurl_qq_2;
                    } else {
                        headUrl = figureurl_qq_1;
                    }

                    downloadHeaderPic(headUrl, nickName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError uiError) {
                // Errors and cancellation are only logged, so no profile update is sent.
                Logger.d(LOG_TAG, uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                Logger.d(LOG_TAG, "取消解析头像");
            }
        });
    }
}
