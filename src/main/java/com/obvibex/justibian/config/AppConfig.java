/*
 * Fixed values shared across the app: the heat-therapy temperature range, the page size, the
 * update check type, the actions of two upload broadcasts, cache type keys with the app's root
 * folder name, and the download page URL.
 */
package com.obvibex.justibian.config;

/**
 * 应用配置
 */
public class AppConfig {
    /**
     * 热疗的最小温度，也是关闭热疗指令的结束码
     */
    public static final int minTemperature = 38;
    /**
     * 热疗的最大温度，与最小温度相差8档
     */
    public static final int maxTemperature = 46;
    /**
     * 分页大小
     */
    public static final int pageSize = 10;
    /**
     * 检测更新的类型（Android）
     */
    public static final int updateCheckType = 1;
    /**
     * 上传设备使用数据的广播
     */
    public static final String uploadMoxaDataAction = "com.obvibex.justibian.action.UPLOAD_MOXA_DATA";
    /**
     * 上传设备充值时间的广播
     */
    public static final String uploadMoxaRemainderTimeAction = "com.obvibex.justibian.action.UPLOAD_MOXA_REMAINDER_TIME";

    /**
     * 缓存目录
     */
    public static class CacheKeys {
        /**
         * Keys naming the kind of cached data: images, version data and general cache.
         */
        public static final String imageType = "image";
        public static final String versionType = "version";
        public static final String cacheType = "cache";
        // 应用的根目录
        public static final String appDirName = "justibian";
    }

    public static class Urls {
        // 应用下载页
        public static final String downloadUrl = "http://api.app.example/#/download";
    }
}
