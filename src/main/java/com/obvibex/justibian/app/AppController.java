/*
 * Application subclass that, on process start, publishes itself as a static singleton and
 * initialises the app context helper, the device database and the BLE manager. It keeps a weak set
 * of activities that exit closes together. An expired login becomes cleared login data plus a
 * fresh login screen. The QQ, WeChat and OSS clients are built on first request and then reused.
 * getInstance and getOSSClient depend on onCreate having run, since both read the static instance.
 */
package com.obvibex.justibian.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.clj.fastble.BleManager;
import com.obvibex.justibian.greendao.GreenDaoHelper;
import com.obvibex.justibian.ui.login.LoginActivity;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.PreferenceStore;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 应用入口：初始化、Activity管理、登录过期处理、第三方实例
 */
public class AppController extends Application {
    /**
     * Null until onCreate assigns it.
     */
    private static AppController instance;
    private static OSSClient ossClient;

    /**
     * 已打开的Activity，exit时全部关闭
     */
    private final Set<Activity> activities = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    /**
     * Created on the first instanceTencent call and reused afterwards; the null check is not
     * synchronized.
     */
    private Tencent tencent;
    private IWXAPI wxApi;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.init(this);
        // GreenDaoHelper.getDaoSession reads its static instance without a null check, so any
        // database access must come after this call.
        GreenDaoHelper.init(this);
        BleManager.getInstance().init(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 关闭所有Activity
     */
    public void exit() {
        // Iterating over an array copy keeps the loop independent of any change to the set while
        // activities finish.
        for (Activity activity : activities.toArray(new Activity[0])) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * 登录过期：清除登录信息并打开登录页
     */
    public void showTokenValidate() {
        PreferenceStore.clearLoginInfo();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required to start an activity from the application context; CLEAR_TASK drops
        // the existing task so the back key does not return to screens of the old login.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * @param code 服务返回的token失效码（11、12）
     */
    public void showTokenValidate(int code) {
        // Every code takes the same path: login data is cleared and the login screen opens.
        showTokenValidate();
    }

    public Tencent instanceTencent() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }
        return tencent;
    }

    public IWXAPI instanceWx() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
        }
        return wxApi;
    }

    public static synchronized OSSClient getOSSClient() {
        if (ossClient == null) {
            ossClient = new OSSClient(instance, "http://media.oss.example",
                    new OSSPlainTextAKSKCredentialProvider("YOUR_OSS_ACCESS_KEY_ID", "YOUR_OSS_ACCESS_KEY_SECRET"),
                    new ClientConfiguration());
        }
        return ossClient;
    }
}
