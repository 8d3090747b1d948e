/*
 * Constants for network requests and web pages: the token header name, the status-code key in JSON
 * replies, the HTTP log level, a map table id, and page URLs grouped in nested classes. The
 * consult URL alone is an instance field, reached through the static instance.
 */
package com.obvibex.justibian.config;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 接口配置
 */
public class ApiConfig {
    /**
     * token请求头
     */
    public static final String PARAM_TOKEN = "token";
    /**
     * 返回JSON中的状态码
     */
    public static final String KEY_CODE = "code";
    /**
     * BASIC logs only the request and response lines, without headers or bodies.
     */
    public static final HttpLoggingInterceptor.Level LOG_LEVEL = HttpLoggingInterceptor.Level.BASIC;
    /**
     * 百度LBS云检索的表id（占位，由账号提供）
     */
    public static final int GEO_TABLE_ID = 0;
    // 商城
    public static final String SHOPPING_MALL_URL = "http://api.app.example/#/mall";

    // 咨询首页
    public static final ApiConfig instance = new ApiConfig();
    /**
     * Instance field, so it is read as ApiConfig.instance.baseUrl.
     */
    public final String baseUrl = "http://api.app.example/#/consult";

    public static class WebUrl {
        // 人体部位
        public static final String baseUrl = "http://api.app.example/#/acupoint";

        public static class DetectionHealth {
            public static final String baseUrl = "http://api.app.example/#/detectionHealth";
        }
    }

    public static class Web {
        // 症状详情
        public static final String BASE_URL = "http://api.app.example/#/symptomDetail";
        // 聊天
        public static final String CHAT_URL = "http://api.app.example/#/chat";
    }
}
