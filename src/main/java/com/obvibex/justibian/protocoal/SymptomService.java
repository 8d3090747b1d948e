/*
 * Declares the Retrofit calls for body sites and their symptoms; neither call sets the
 * unCheckToken header that the search calls use.
 */
package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.SymptomBean;
import com.obvibex.justibian.bean.SymptomItemBean;

import io.reactivex.Observable;

import java.util.LinkedList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SymptomService {
    // 获取所有部位
    @POST("http://api.service.example/api/at/getAllAtSite.json")
    Observable<BaseResponseBean<LinkedList<SymptomBean.DataBean>>> querySymptom();

    // 分页获取部位对应的症状列表
    @FormUrlEncoded
    @POST("http://api.service.example/api/at/symptom/getAtSymptomList.json")
    Observable<BaseResponseBean<SymptomItemBean>> querySymptomItemList(@Field("atSiteId") int atSiteId, @Field("pageIndex") int index);
}
