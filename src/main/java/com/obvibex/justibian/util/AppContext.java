/*
 * Keeps the application Context, a Handler and the screen size in static fields, so other code can
 * reach resources, the package manager and the main thread without passing a Context around. init
 * must run once before any other method, because every getter reads these fields and would
 * otherwise hit a null Context or Handler.
 */
package com.obvibex.justibian.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;

public class AppContext {
    private AppContext() {
    }

    private static Context appContext;

    private static Handler mainHandler;

    private static int screenWidth;
    private static int screenHeight;

    private static AppContext instance = new AppContext();

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * new Handler() binds to the Looper of the calling thread, so postToMainThread reaches the
     * main thread only if init is called from the main thread. The screen size is read once here
     * and is not updated later.
     */
    public static void init(Context app) {
        appContext = app;
        mainHandler = new Handler();
        screenWidth = app.getResources().getDisplayMetrics().widthPixels;
        screenHeight = app.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    /**
     * 将Runnable对象抛入到主线程中执行
     *
     * @param r Runnable对象
     */
    public static void postToMainThread(Runnable r) {
        mainHandler.post(r);
    }

    /**
     * 根据给定的ID获取颜色值
     *
     * @param id id
     * @return 颜色值
     */
    public static int getColor(int id) {
        return appContext.getResources().getColor(id);
    }

    /**
     * 根据给定的ID获取像素
     *
     * @param id id
     * @return 像素
     */
    public static float getDimension(int id) {
        return appContext.getResources().getDimension(id);
    }

    /**
     * 根据给定的ID获取字符串
     *
     * @param id id
     * @return 字符串对象
     */
    public static String getString(int id) {
        return appContext.getResources().getString(id);
    }

    /**
     * 获取版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        // Stays null when the package lookup throws, so callers get null rather than an exception.
        String versionName = null;
        try {
            PackageInfo pkInfo = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0);
            versionName = pkInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }
}
