/*
 * Looks up the user's WeChat profile with the login's openId and access token and passes its
 * avatar URL and nickname to downloadHeaderPic.
 */
package com.obvibex.justibian.service;

import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.WXUserInfoBean;
import com.obvibex.justibian.protocoal.WeChatService;

public class UploadWxHeaderPicService extends TrdHeaderPicService {

    @Override
    public void fetchUserInfo(String weChatOpenId, String weChatAccessToken) {
        RxApiService.build().create(WeChatService.class).getWxUserInf(weChatOpenId, weChatAccessToken)
                .compose(RxApiService.<WXUserInfoBean>scheduleIOThread())
                .subscribe(new BaseObserver(LOG_TAG) {
                    @Override
                    public void onSuccess(Object result) {
                        handleUserInfo((WXUserInfoBean) result);
                    }

                    public void handleUserInfo(WXUserInfoBean result) {
                        // A null result stops here, so no download or profile update is sent.
                        if (result == null) return;
                        // Either field may be empty; downloadHeaderPic and uploadUserInfo handle
                        // that, and an empty nickname is left out of the update.
                        downloadHeaderPic(result.headimgurl, result.nickname);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // Failure is only logged; unlike later steps, nothing is sent to the
                        // server here.
                        Logger.d(TAG, String.format("解析微信用户信息失败： errCode = %s , errMsg = %s", errCode, errMsg));
                    }
                });
    }
}
