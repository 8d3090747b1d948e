/*
 * Declares one Retrofit call that posts the impassability value as a form field, with the header
 * unCheckToken: true, and returns an Observable of the meridian detail wrapped in
 * BaseResponseBean.
 */
package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.SeatByNumberMeridianBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SeatByNumberMeridianService {
    // 经络详情
    @FormUrlEncoded
    @Headers("unCheckToken:true")
    @POST("http://api.service.example/api/just-fit/detail.json")
    Observable<BaseResponseBean<SeatByNumberMeridianBean.DataBean>> queryMeridianData(@Field("impassability") String impassability);
}
