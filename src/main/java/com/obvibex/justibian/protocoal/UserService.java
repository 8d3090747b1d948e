/*
 * Declares the Retrofit calls for the member profile: reading member and expert details, updating
 * the portrait and nickname, and rebinding the phone number. None of them sets the unCheckToken
 * header. Three update methods post to the same updateMemberPortraitAndNick endpoint and differ
 * only in which form fields they send.
 */
package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.ExpertInfBean;
import com.obvibex.justibian.bean.UserInfBean;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableEmpty;

import java.util.LinkedHashMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserService {
    // 获取用户详情
    @FormUrlEncoded
    @POST("http://api.service.example/api/member/getMemberPortraitAndNick.json")
    Observable<BaseResponseBean<UserInfBean>> queryUserDetailInfo(@Field("memberId") int memberId);

    // 获取专家详情
    @FormUrlEncoded
    @POST("http://api.service.example/api/member/getMemberExpertById.json")
    Observable<BaseResponseBean<ExpertInfBean.DataBean.MemberExpertListBean>> queryExpertDetailInfo(@Field("memberExpertId") int id);

    // 更新头像
    @FormUrlEncoded
    @POST("http://api.service.example/api/member/updateMemberPortraitAndNick.json")
    Observable<BaseResponseBean<ObservableEmpty>> updateHeaderPic(@Field("memberId") int memberId, @Field("portrait") String headerPic);

    // 更新头像和昵称
    @FormUrlEncoded
    @POST("http://api.service.example/api/member/updateMemberPortraitAndNick.json")
    Observable<BaseResponseBean<ObservableEmpty>> updateHeaderPicAndNickName(@Field("memberId") int memberId, @FieldMap LinkedHashMap<String, String> style);

    // 更新会员昵称
    @FormUrlEncoded
    @POST("http://api.service.example/api/member/updateMemberPortraitAndNick.json")
    Observable<BaseResponseBean<ObservableEmpty>> updateNickName(@Field("memberId") int memberId, @Field("nickName") String headerPic);


    // 更新绑定手机
    @FormUrlEncoded
    @POST("http://api.service.example/api/member/updateBindPhoneNumber.json")
    Observable<BaseResponseBean<String>> updateBindPhone(@Field("memberId") int memberId, @Field("phone") String phone, @Field("smsCode") String smsCode, @Field("countryName") String countryName);

}
