/*
 * Declares the Retrofit calls behind the user's saved experts and popular-science items: paged
 * lists, deletion by id, and saving an expert. None of them sets the unCheckToken header. The
 * delete and save calls use RxJava's ObservableEmpty as the response data type.
 */
package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.CollPopularScienceBean;
import com.obvibex.justibian.bean.CollectedExpertBean;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableEmpty;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UcCollectionService {
    // 获取专家收藏列表
    @FormUrlEncoded
    @POST("http://api.service.example/api/ex/getExCollectionList.json")
    Observable<BaseResponseBean<CollectedExpertBean.DataBean>> queryCollExpert(@Field("pageIndex") int pageIndex);

    // 获取科普收藏列表
    @FormUrlEncoded
    @POST("http://api.service.example/api/sp/collection/getSpCollectionList.json")
    Observable<BaseResponseBean<CollPopularScienceBean>> queryCollPopScience(@Field("pageIndex") int pageIndex);

    // 删除科普收藏
    @FormUrlEncoded
    @POST("http://api.service.example/api/sp/collection/deleteSpCollectionById.json")
    Observable<BaseResponseBean<ObservableEmpty>> delCollPopularScience(@Field("spCollectionId") int id);

    // 删除专家收藏
    @FormUrlEncoded
    @POST("http://api.service.example/api/ex/deleteExCollectionById.json")
    Observable<BaseResponseBean<ObservableEmpty>> delCollExpert(@Field("exCollectionId") int id);


    // 收藏专家
    @FormUrlEncoded
    @POST("http://api.service.example/api/ex/saveExCollection.json")
    Observable<BaseResponseBean<ObservableEmpty>> collExpert(@Field("memberExpertId") String id, @Field("memberId") int memberId);
}
