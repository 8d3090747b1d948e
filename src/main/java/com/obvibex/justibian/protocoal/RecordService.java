package com.obvibex.justibian.protocoal;

import com.obvibex.justibian.base.BaseResponseBean;
import com.obvibex.justibian.bean.HealthHistoryDetailBean;
import com.obvibex.justibian.bean.HealthHistoryRecordBean;
import com.obvibex.justibian.bean.RecordFileBean;
import com.obvibex.justibian.bean.UserLifeHabitBean;
import com.obvibex.justibian.bean.UserRecordBean;

import io.reactivex.Observable;
import io.reactivex.internal.operators.observable.ObservableEmpty;

import java.util.LinkedHashMap;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 病例
 */

public interface RecordService {
    // 档案管理
    /**
     * 获取档案详情
     */
    @FormUrlEncoded
    @POST("http://api.app.example/api/archive/getArchiveInfo.json")
    Observable<BaseResponseBean<UserRecordBean.DataBean>> queryUserRecordFile(@Field("archiveId") int archiveId);

    /**
     * 更新档案
     */
    @FormUrlEncoded
    @POST("http://api.app.example/api/archive/updateArchive.json")
    Observable<BaseResponseBean<ObservableEmpty>> updateRecord(@Field("archiveId") int archiveId, @FieldMap LinkedHashMap<String, String> fieldMap);

    /**
     * 增加档案
     */
    @FormUrlEncoded
    @POST("http://api.app.example/api/archive/saveArchive.json")
    Observable<BaseResponseBean<String>> addUserRecord(@FieldMap LinkedHashMap<String, String> fieldMap);

    /**
     * 历次健康记录列表
     */
    @FormUrlEncoded
    @POST("http://api.app.example/api/archive/getHealthHistoryListByArchiveId.json")
    Observable<BaseResponseBean<HealthHistoryRecordBean.DataBean>> queryHealthHistoryRecord(@Field("archiveId") int archiveId);

    /**
     * 查看档案列表
     */
    @FormUrlEncoded
    @POST("http://api.app.example/api/archive/getArchiveListByMemberId.json")
    Observable<BaseResponseBean<RecordFileBean.DataBean>> queryRecordFile(@Field("memberId") int id);

    /**
     * 新增历次健康记录
     */
    @FormUrlEncoded
    @POST("http://api.app.example/api/archive/saveHealthHistory.json")
    Observable<BaseResponseBean<ObservableEmpty>> saveUserHealthHistoryRecord(@Field("archiveId") int archiveId,
                                                                               @FieldMap LinkedHashMap<String, String> fieldMap);

    /**
     * 修改历次健康记录
     */
    @FormUrlEncoded
    @POST("http://api.app.example/api/archive/updateHealthHistory.json")
    Observable<BaseResponseBean<ObservableEmpty>> updateUserHealthHistoryRecord(@Field("healthHistoryId") int healthHistoryId,
                                                                                @FieldMap LinkedHashMap<String, String> fieldMap);

    /**
     * 历次健康记录 详情
     */
    @FormUrlEncoded
    @POST("http://api.app.example/api/archive/getHealthHistory.json")
    Observable<BaseResponseBean<HealthHistoryDetailBean.DataBean>> queryHealthHistoryDetail(@Field("healthHistoryId") int healthHistoryId);


    /**
     * 修改个人身体情况
     */
    @FormUrlEncoded
    @POST("http://api.app.example/api/archive/updateArchiveInfo.json")
    Observable<BaseResponseBean<ObservableEmpty>> saveUserInfoRecord(@Field("archiveInfoId") int archiveInfoId,
                                                                      @FieldMap LinkedHashMap<String, Integer> fieldMap);

    /**
     * 查询生活习惯
     */
    @FormUrlEncoded
    @POST("http://api.app.example/api/archive/getArchiveHabit.json")
    Observable<BaseResponseBean<UserLifeHabitBean.DataBean>> queryUserLifeHabit(@Field("archiveId") int archiveId);

    /**
     * 修改个人生活习惯
     */
    @FormUrlEncoded
    @POST("http://api.app.example/api/archive/updateArchiveHabit.json")
    Observable<BaseResponseBean<ObservableEmpty>> saveUserHabitInfoRecord(@Field("archiveHabitId") int archiveHabitId,
                                                                           @FieldMap LinkedHashMap<String, Integer> fieldMap);
}
