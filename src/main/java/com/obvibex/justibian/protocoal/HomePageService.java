/*
 * Retrofit declarations for the home screen's data: banners, hot-selling products, recommended
 * popular-science items, featured experts, a recharge check, the unread-message count and the
 * latest constitution test. None of the seven take parameters, and each is a POST with an empty
 * body. The first four add the header unCheckToken:true; the last three do not, so they go out
 * without it.
 */
package com.obvibex.justibian.protocoal;

import com.google.gson.JsonObject;
import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.BannerBean;
import com.obvibex.justibian.bean.ConstitutionBean;
import com.obvibex.justibian.bean.ExpertInfBean;
import com.obvibex.justibian.bean.HotSellProductBean;
import com.obvibex.justibian.bean.RecommendPopularScienceBean;

import io.reactivex.Observable;

import java.util.LinkedList;

import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 首页接口
 */

public interface HomePageService {
    //获取首页banner
    @POST("http://api.app.example/api/banner/getBannerForIndexList.json")
    @Headers("unCheckToken:true")
    Observable<BaseResponseBean<BannerBean.DataBean>> queryBannerImgs();

    /***
     * 首页推荐热销商品
     */
    @POST("http://api.app.example/api/hot/getHotSaleForIndex.json")
    @Headers("unCheckToken:true")
    Observable<BaseResponseBean<LinkedList<HotSellProductBean.DataBean>>> queryHotSellProduct();

    /**
     * 首页科普推荐
     */
    @POST("http://api.app.example/api/sp/info/getSpInfoListForIndex.json")
    @Headers("unCheckToken:true")
    Observable<BaseResponseBean<LinkedList<RecommendPopularScienceBean.DataBean>>> queryPopularScience();

    /***
     * 首页专家推荐
     */
    @POST("http://api.app.example/api/member/getMemberExpertForIndexList.json")
    @Headers("unCheckToken:true")
    Observable<BaseResponseBean<ExpertInfBean.DataBean>> queryExpertInf();

    /**
     * Returns a raw Gson JsonObject, so the caller reads its fields by key instead of through a
     * typed bean.
     */
    @POST("http://api.app.example/api/experience/haveRecharge.json")
    Observable<BaseResponseBean<JsonObject>> isUserHasAddRemainderTimeRight();

    /**
     * 消息状态获取
     */
    @POST("http://api.app.example/api/msgSys/unreadMsgCount.json")
    Observable<BaseResponseBean<JsonObject>> queryMsgStatus();

    /**
     * Returns a single ConstitutionBean rather than a list like the recommendation calls.
     */
    @POST("http://api.app.example/api/test/bodyselftest/getLastRecored.json")
    Observable<BaseResponseBean<ConstitutionBean>> queryConstitutionTest();
}
