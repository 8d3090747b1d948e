/*
 * Retrofit declarations. isHuman posts face-detection form fields with a caller-computed
 * Authorization signature to an external host, and test posts to a path relative to the client's
 * base URL.
 */
package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.DetectionFaceResultBean;
import com.obvibex.justibian.bean.UserTestBean;

import io.reactivex.Observable;

import java.util.LinkedHashMap;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 优图人脸检测接口
 */

public interface DetectionFaceService {
    @POST("http://api.youtu.icon_qq.com/youtu/api/detectface")
    @FormUrlEncoded
    @Headers("unCheckToken:true")
    Observable<DetectionFaceResultBean> isHuman(@Header("Authorization") String sign, @FieldMap LinkedHashMap<String, String> params);

    /**
     * The leading slash resolves against the host root of the base URL, dropping any path the base
     * URL has.
     */
    @POST("/user/myself/info.json")
    Observable<BaseResponseBean<UserTestBean>> test();


}
