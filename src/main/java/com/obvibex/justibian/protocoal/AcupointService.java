package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.AcupointBean;

import io.reactivex.Observable;

import java.util.ArrayList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * 腧穴接口
 */

public interface AcupointService {
    /**
     * 搜索腧穴
     * unCheckToken: 是否不校验token
     */
    @FormUrlEncoded
    @POST("http://api.app.example/api/acupoint/searchAcupoint.json")
    Observable<BaseResponseBean<ArrayList<AcupointBean.DataBean>>> queryAcupoint(
            @Header("unCheckToken") boolean unCheckToken,
            @Field("keyword") String constitutionId);
}
