package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.ExpertInfBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 获取专家接口
 */

public interface ExpertService {
    /**
     * 专家列表
     */
    @POST("http://api.app.example/api/member/getMemberExpertList.json")
    @FormUrlEncoded
    Observable<BaseResponseBean<ExpertInfBean.DataBean>> queryExpert(@Field("pageIndex") int page);

}
