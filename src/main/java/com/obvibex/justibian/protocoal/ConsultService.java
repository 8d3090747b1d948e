/*
 * Retrofit declarations for consultations: one posts a form built from a map to submit a consult,
 * and the other looks up an existing consult for an expert and member pair.
 */
package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.ConsultBean;

import io.reactivex.Observable;

import java.util.LinkedHashMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 发起咨询
 */

public interface ConsultService {
    /**
     * Sends each map entry as its own form field, in the map's insertion order.
     */
    @POST("http://api.app.example/api/consult/submitConsult.json")
    @FormUrlEncoded
    Observable<BaseResponseBean<ConsultBean.DataBean>> submitConsult(@FieldMap LinkedHashMap<String, String> params);

    @POST("http://api.app.example/api/consult/getConsultByMemberIdAndEpxId.json")
    @FormUrlEncoded
    Observable<BaseResponseBean<ConsultBean.DataBean>> getConsultId(@Field("consultObjid") int expertId, @Field
            ("memberId") int userId);

}
