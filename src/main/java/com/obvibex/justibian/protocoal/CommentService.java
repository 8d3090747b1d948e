package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.CommentBean;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 科普评论接口
 */

public interface CommentService {
    /**
     * 获取评论列表
     */
    @POST("http://api.app.example/api/sp/comment/getSpCommentList.json")
    @Headers("unCheckToken:true")
    @FormUrlEncoded
    Observable<BaseResponseBean<CommentBean>> queryCommentList(@Field("spInfoId") int spInfoId,
                                                               @Field("pageIndex") int pageIndex);
    /**
     * 评论科普信息
     *
     */
    @POST("http://api.app.example/api/sp/comment/saveSpComment.json")
    @FormUrlEncoded
    Observable<BaseResponseBean<CommentBean.SpCommentListBean>> sendComment(@Field("spInfoId") int spInfoId,
                                                                            @Field("spCommentContent") String spCommentContent);

}
