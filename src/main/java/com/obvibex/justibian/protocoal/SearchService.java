/*
 * Declares the Retrofit calls for search: keyword searches, hot-search tags, keyword suggestions,
 * popular-science lists and paged expert lists. Each call posts to an absolute URL, which takes
 * the place of any base URL, and returns an RxJava Observable of a BaseResponseBean wrapper. Most
 * calls carry the fixed header unCheckToken: true. The paged expert call sends no such header, and
 * the two-argument search lets the caller set its value.
 */
package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.ExpertInfBean;
import com.obvibex.justibian.bean.HotSearchTagBean;
import com.obvibex.justibian.bean.PopularScienceBean;
import com.obvibex.justibian.bean.RecommendPopularScienceBean;
import com.obvibex.justibian.bean.SearchKeyBean;
import com.obvibex.justibian.bean.SearchResultBean;

import io.reactivex.Observable;

import java.util.LinkedList;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SearchService {
    // 根据关键词获取专家列表
    @FormUrlEncoded
    @Headers("unCheckToken:true")
    @POST("http://api.service.example/api/search/search.json")
    Observable<BaseResponseBean<LinkedList<ExpertInfBean>>> queryRecommendExpertByKey(@Field("keyword") String keyword);

    // 根据关键词获取科普列表
    @FormUrlEncoded
    @Headers("unCheckToken:true")
    @POST("http://api.service.example/api/sp/info/getSpInfoListForIndex.json")
    Observable<BaseResponseBean<LinkedList<PopularScienceBean.SpInfoListBean>>> queryPopularScience(@Field("keyword") String keyword);

    // 获取首页科普列表
    @Headers("unCheckToken:true")
    @POST("http://api.service.example/api/sp/info/getSpInfoListForIndex.json")
    Observable<BaseResponseBean<LinkedList<RecommendPopularScienceBean.DataBean>>> queryPopularScience();

    // 热门搜索
    @Headers("unCheckToken:true")
    @POST("http://api.service.example/api/search/getSearchTopList.json")
    Observable<BaseResponseBean<HotSearchTagBean.DataBean>> queryHotSearchTagList();

    // 获取搜索关键词
    @Headers("unCheckToken:true")
    @POST("http://api.service.example/api/search/getSearchKeywordList.json")
    Observable<BaseResponseBean<SearchKeyBean.DataBean>> queryKeyList();

    // 全部搜索
    @FormUrlEncoded
    @Headers("unCheckToken:true")
    @POST("http://api.service.example/api/search/search.json")
    Observable<BaseResponseBean<SearchResultBean.DataBean>> querySearchResultByKey(@Field("keyword") String keyword);


    // 全部搜索
    @FormUrlEncoded
    @POST("http://api.service.example/api/search/search.json")
    Observable<BaseResponseBean<SearchResultBean.DataBean>> querySearchResultByKey(@Field("keyword") String keyword, @Header("unCheckToken") boolean t);

    // 分页获取专家列表
    @FormUrlEncoded
    @POST("http://api.service.example/api/member/getMemberExpertList.json")
    Observable<BaseResponseBean<ExpertInfBean.DataBean>> queryRecommendExpertByKey(@Field("pageIndex") int index);
}
