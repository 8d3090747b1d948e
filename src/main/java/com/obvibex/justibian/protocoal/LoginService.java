package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.TrdLoginBean;
import com.obvibex.justibian.bean.UserInfBean;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableEmpty;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 登录注册
 */

public interface LoginService {
    /**
     * 获取验证码
     *
     */
    @POST("http://api.app.example/login/sms.json")
    @FormUrlEncoded
    @Headers("unCheckToken:true")
    Observable<BaseResponseBean<ObservableEmpty>> getMsgVerifyCode(@Field("phone") String phoneNum, @Field("countryName") String countryName);

    /**
     * 手机号登录
     *
     */
    @POST("http://api.app.example/login/loginByPhone.json")
    @FormUrlEncoded
    @Headers("unCheckToken:true")
    Observable<BaseResponseBean<UserInfBean>> login(@Field("phone") String phoneNum, @Field("smsCode") String smsCode, @Field("countryName") String countryName);

    /**
     * 第三方登录
     *
     */
    @POST("http://api.app.example/login/third.json")
    @FormUrlEncoded
    @Headers("unCheckToken:true")
    Observable<BaseResponseBean<TrdLoginBean.DataBean>> trdLogin(@Field("type") String type, @Field("openId") String openId);

    /**
     * 第三方登录 绑定手机
     *
     */
    @POST("http://api.app.example/login/bingPhone.json")
    @FormUrlEncoded
    @Headers("unCheckToken:true")
    Observable<BaseResponseBean<UserInfBean>> trdLoginBindPhone(@Field("phone") String phoneNum,
                                                                @Field("smsCode") String smsCode,
                                                                @Field("type") String type,
                                                                @Field("openId") String openId,
                                                                @Field("countryName") String countryName);

}
