package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.DetectionHealthBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 获取体质测试 数据
 */

public interface DetectionHealthService {
    /**
     * 获取体质测试 list
     */
    @POST("http://api.app.example/api/test/getTestSubList.json")
    @Headers("unCheckToken:true")
    @FormUrlEncoded
    Observable<BaseResponseBean<DetectionHealthBean>> queryDetectionHealthList(@Field("pageIndex") int pageIndex);

}
