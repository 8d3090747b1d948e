package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableEmpty;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 灸仪数据接口
 */

public interface MoxaService {
    /**
     * 上传灸仪要求的总时长
     */
    @POST("http://api.app.example/api/device/recharge/single.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<BaseResponseBean<ObservableEmpty>> uploadMoxaRemainderTimeData(@Field("rechargeDuration") String remainderTime, @Field("deviceSerial") String deviceSerial,
                                                                              @Field("deviceMac") String deviceMac, @Field("rechargeTime") String rechargeTime);

    /**
     * 灸仪 数据上传服务器
     */
    @POST("http://api.app.example/api/device/uploadDeviceData.json")
    @FormUrlEncoded
    Observable<BaseResponseBean<ObservableEmpty>> uploadMoxaDevData(@Field("data") String jsonObjct);

    /**
     * 灸仪数据上传服务器(计数器)
     */
    @POST("http://api.app.example/api/device/uploadDeviceSatisticsData.json")
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    Observable<BaseResponseBean<ObservableEmpty>> uploadMoxaCounterData(@Field("data") String jsonObjct);

    /**
     * 灸仪 数据上传服务器(总时长 批量)
     */
    @POST("http://api.app.example/api/device/recharge/multi.json")
    @FormUrlEncoded
    Observable<BaseResponseBean<ObservableEmpty>> uploadMoxaRemainderTimeData(@Field("data") String jsonObjct);

}
