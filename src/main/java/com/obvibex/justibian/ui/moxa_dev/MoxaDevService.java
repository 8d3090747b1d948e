/*
 * Declares Retrofit endpoints. requestVersion posts a type and a version as form fields and
 * returns the parsed reply wrapped in BaseResponseBean. fetchUrl downloads the raw body of
 * whatever absolute URL is passed at call time. Both return RxJava Observables, so a request is
 * sent only once something subscribes.
 */
package com.obvibex.justibian.ui.moxa_dev;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.ui.moxa_dev.bean.BleVersionBean;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface MoxaDevService {

    @FormUrlEncoded
    @POST("http://api.vendor.example/medicalcode/version/newControl.json")
    Observable<BaseResponseBean<BleVersionBean.DataBean>> requestVersion(@Field("type") int type, @Field("version") float version);

    // Fetched without token verification
    @GET
    @Headers("unCheckToken:true")
    Observable<ResponseBody> fetchUrl(@Url String url);

}
