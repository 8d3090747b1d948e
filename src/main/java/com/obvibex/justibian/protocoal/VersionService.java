/*
 * Declares the update check: it posts type and version as form fields with the header
 * unCheckToken: true and returns an Observable of the version data wrapped in BaseResponseBean.
 */
package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.VersionBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface VersionService {
    // 检测更新
    @Headers("unCheckToken:true")
    @FormUrlEncoded
    @POST("http://api.service.example/version/control.json")
    Observable<BaseResponseBean<VersionBean.DataBean>> checkUpdate(@Field("type") int type, @Field("version") String version);
}
