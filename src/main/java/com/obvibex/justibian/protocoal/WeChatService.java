/*
 * Declares two WeChat OAuth calls that return WeChat's own JSON beans rather than
 * BaseResponseBean; both calls carry the header unCheckToken: true.
 */
package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.bean.WXUserInfoBean;
import com.obvibex.justibian.bean.WxBean;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public interface WeChatService {
    /**
     * 根据用户授权微信获得的code获取微信openid,access_token
     * access_token用于获取用户微信个人信息
     */
    @Headers("unCheckToken:true")
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&grant_type=authorization_code")
    Observable<WxBean> getWxId(@Query("code") String code);

    /**
     * Retrofit adds both values as query parameters; they are the ones the getWxId response
     * carries, so this call runs after it.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    @Headers("unCheckToken:true")
    Observable<WXUserInfoBean> getWxUserInf(@Query("openid") String openid, @Query("access_token") String accessToken);
}
