package com.obvibex.justibian.protocoal;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 下载文件
 */

public interface DownloadService {
    /**
     * 小文件
     */
    @Streaming
    @GET
    @Headers("unCheckToken:true")
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * 大文件
     */
    @Streaming
    @GET
    @Headers({"unCheckToken:true","isBigFile:true"})
    Observable<ResponseBody> downloadBigFile(@Url String fileUrl);
}
