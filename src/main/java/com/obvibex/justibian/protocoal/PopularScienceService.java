package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.PopularScienceBean;
import com.obvibex.justibian.bean.PopularScienceDetailBean;
import com.obvibex.justibian.bean.PopularScienceTypeBean;
import com.obvibex.justibian.bean.PopularScienceWebBean;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableEmpty;

import java.util.LinkedList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 科普接口
 */

public interface PopularScienceService {
    /**
     * 查询科普信息
     */
    @POST("http://api.app.example/api/sp/info/getSpInfo.json")
    @FormUrlEncoded
    Observable<BaseResponseBean<PopularScienceDetailBean>> queryScienceLikeAndComment(@Header("unCheckToken") boolean unCheckToken, @Field("spInfoId") int spInfoId);

    /**
     * h5科普信息
     */
    @POST("http://api.app.example/api/sp/info/getSpInfo.json")
    @FormUrlEncoded
    @Headers("unCheckToken:true")
    Observable<BaseResponseBean<PopularScienceWebBean>> queryWebDetail(@Field("spInfoId") int spInfoId);

    /**
     * 赞一下
     */
    @POST("http://api.app.example/api/sp/info/clickAgree.json")
    @FormUrlEncoded
    Observable<BaseResponseBean<ObservableEmpty>> likeIt(@Field("spInfoId") int spInfoId);

    /**
     * 收藏科普信息
     */
    @POST("http://api.app.example/api/sp/info/collectionSpInfo.json")
    @FormUrlEncoded
    Observable<BaseResponseBean<ObservableEmpty>> collectPopularScience(@Field("spInfoId") int spInfoId);


    /**
     * 获取科普信息分类
     */
    @Headers("unCheckToken:true")
    @POST("http://api.app.example/system/sp/type/getAllUsingSpType.json")
    Observable<BaseResponseBean<LinkedList<PopularScienceTypeBean>>> queryPopScienceTypes();

    /**
     * 基于类型的科普信息查询
     */
    @POST("http://api.app.example/api/sp/info/getSpInfoListBySpTypeId.json")
    @Headers("unCheckToken:true")
    @FormUrlEncoded
    Observable<BaseResponseBean<PopularScienceBean>> queryPopScienceWithType(@Field("pageIndex") int pageIndex, @Field("spTypeId") int spTypeId);


}
