/*
 * Hosts the main screen: a five-item bottom tab bar drives four root fragments. The middle tab
 * does not show a page; instead it opens a device screen chosen from the Bluetooth connection
 * state and the login token. During setup the activity registers with the event bus, starts and
 * binds the download service, and registers a connectivity receiver. Each connected network
 * broadcast triggers a version check, and a returned version starts a download through the bound
 * service's binder. Bus events switch the device tab icon, and a download failure exits the app.
 * Leaving requires two back presses within 1500 ms. onDestroy undoes the receiver, the binding and
 * the bus registration.
 */
package com.obvibex.justibian.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import butterknife.BindView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.obvibex.justibian.R;
import com.obvibex.justibian.app.AppController;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.BaseSupportActivity;
import com.obvibex.justibian.base.MainThreadBus;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.VersionBean;
import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.protocoal.VersionService;
import com.obvibex.justibian.service.DownloadFileService;
import com.obvibex.justibian.ui.acupoint.AcupointFragment;
import com.obvibex.justibian.ui.home.HomeFragment;
import com.obvibex.justibian.ui.moxa_dev.protocol.BleDfuManager;
import com.obvibex.justibian.ui.moxa_dev.ui.ConnMoxaDevActivity;
import com.obvibex.justibian.ui.moxa_dev.ui.ControlMoxaDevActivity;
import com.obvibex.justibian.ui.popularization.PopularizationFragment;
import com.obvibex.justibian.ui.user_info.MyInfFragment;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.view.SpecialTab;
import com.obvibex.justibian.view.SpecialTabRound;

import java.util.List;

import me.majiajie.pagerbottomtabstrip.NavigationController;
import me.majiajie.pagerbottomtabstrip.PageNavigationView;
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem;
import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;
import me.yokeyword.fragmentation.SupportFragment;

/**
 * 主界面
 */

public class MainActivity extends BaseSupportActivity {

    @BindView(R.id.tab)
    PageNavigationView mTab;

    private NavigationController tabController;
    /**
     * Index into fragments (0–3), not the tab index; tabs 3 and 4 correspond to pages 2 and 3.
     */
    private int currentPageIndex; // 当前显示的界面
    /**
     * Zero means back has not been pressed yet.
     */
    private long lastBackPressTime; // 上次按下返回键的时间

    /**
     * Order is home, acupoint, popularization, my info, matching tabs 0, 1, 3 and 4.
     */
    private SupportFragment[] fragments = new SupportFragment[4];

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_homepage;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();

        // Needed for the @Subscribe methods below to receive events; paired with unregister in
        // onDestroy.
        MainThreadBus.getInstance().register(this);

        tabController = mTab.custom()
                .addItem(createTab(R.mipmap.icon_home_normal, R.mipmap.icon_home_selected, "首页"))
                .addItem(createTab(R.mipmap.icon_acupoint_normal, R.mipmap.icon_acupoint_selected, "穴位"))
                .addItem(createRoundTab(R.mipmap.icon_device_normal, R.mipmap.icon_device_selected, "就爱砭"))
                .addItem(createTab(R.mipmap.icon_regimen_normal, R.mipmap.icon_regimen_selected, "养生"))
                .addItem(createTab(R.mipmap.icon_uc_normal, R.mipmap.icon_uc_selected, "我的"))
                .build();

        tabController.addTabItemSelectedListener(new OnTabItemSelectedListener() {
            @Override
            public void onSelected(int index, int old) {
                // 显示fragment
                int page = index;
                // Maps tab index to page index by skipping the middle tab: 0→0, 1→1, 3→2, 4→3. For
                // example, tapping tab 4 shows fragments[3].
                switch (index) {
                    case 0:
                        page = 0;
                        break;
                    case 1:
                        page = 1;
                        break;
                    case 2:
                        // 设备连接界面需要动态判断
                        tabController.setSelect(old, false);
                        initContentView();
                        return;
                    case 3:
                        page = 2;
                        break;
                    case 4:
                        page = 3;
                        break;
                }
                // Selecting the tab for the page already shown does nothing.
                if (currentPageIndex == page) {
                    return;
                }
                showHideFragment(fragments[page], fragments[currentPageIndex]);
                currentPageIndex = page;
                Logger.d(tag, "当前页面：" + currentPageIndex);
                // Only the home page gets an explicit onSupportVisible call after switching to it.
                if (currentPageIndex == 0) {
                    fragments[currentPageIndex].onSupportVisible();
                }
            }

            @Override
            public void onRepeat(int index) {

            }
        });

        initToolBar();
        setToolBarVisible(false);
        setToolBarClickListener();

        // When the activity is recreated, the fragment manager has already restored the fragments,
        // so they are looked up by class instead of being created again. Otherwise all four are
        // created and loaded with page 0 shown.
        SupportFragment firstFragment = findFragment(HomeFragment.class);
        if (firstFragment == null) {
            createFragments();
            loadMultipleRootFragment(R.id.frame_homepage_container, 0, fragments);
        } else {
            fragments[0] = firstFragment;
            fragments[1] = findFragment(AcupointFragment.class);
            fragments[2] = findFragment(PopularizationFragment.class);
            fragments[3] = findFragment(MyInfFragment.class);
        }
    }

    @Subscribe(tags = {
            @Tag("ble_status")
    }, thread = EventThread.MAIN_THREAD)
    public void bleStatusChanged(Boolean connected) {
        Log.e("haha", "is connect ?" + connected);
        // When connected, the device tab's default icon becomes the selected variant, so it looks
        // active without being selected.
        if (connected) {
            tabController.setDefaultDrawable(2, getResources().getDrawable(R.mipmap.icon_device_selected));
        } else {
            // Converts the page index back to a tab index to reselect the current page's tab:
            // pages 0 and 1 stay the same, and page 2 becomes tab 3, page 3 tab 4.
            tabController.setSelect(currentPageIndex < 2 ? currentPageIndex : currentPageIndex + 1);
            tabController.setDefaultDrawable(2, getResources().getDrawable(R.mipmap.icon_device_normal));
        }
    }

    private BaseTabItem createTab(int normalIcon, int selectedIcon, String title) {
        final SpecialTab item = new SpecialTab(this);
        item.initialize(normalIcon, selectedIcon, title);
        item.setTextDefaultColor(Color.GRAY);
        item.setTextCheckedColor(0xffa32929);
        return item;
    }

    private BaseTabItem createRoundTab(int normalIcon, int selectedIcon, String title) {
        final SpecialTabRound item = new SpecialTabRound(this);
        item.initialize(normalIcon, selectedIcon, title);
        item.setTextDefaultColor(Color.GRAY);
        // The checked text color is the same gray as the default, so the round tab's label never
        // changes color.
        item.setTextCheckedColor(Color.GRAY);
        return item;
    }

    /**
     * 启动并绑定下载文件服务
     */
    private void initToolBar() {
        // 启动下载文件服务
        Intent intent = new Intent(MainActivity.this, DownloadFileService.class);
        // From Android O onward the service is started as a foreground service through the
        // application context. The "updateVersion" extra is added only in this branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("updateVersion", 2);
            AppContext.getAppContext().startForegroundService(intent);
        } else {
            startService(intent);
        }
        // The binder arrives asynchronously in downloadServiceConnection; until it does,
        // downloadBinder is null and update downloads are skipped.
        bindService(intent, downloadServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 注册网络改变广播接收器
     */
    private void setToolBarClickListener() {
        // 注册网络改变广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkReceiver = new NetworkChangeReceiver();
        registerReceiver(networkReceiver, filter);
    }

    /**
     * 创建fragments，通过数组存储
     */
    private void createFragments() {
        fragments[0] = HomeFragment.newInstance();
        fragments[1] = AcupointFragment.newInstance();
        fragments[2] = PopularizationFragment.newInstance();
        fragments[3] = MyInfFragment.newInstance();
    }

    /**
     * 获取当前界面索引
     *
     * @return 索引
     */
    public int getCurrPageIndex() {
        return currentPageIndex;
    }

    /**
     * 服务连接
     */
    private ServiceConnection downloadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Assumes the service's onBind returns a DownloadBinder; any other binder type would
            // throw ClassCastException.
            downloadBinder = (DownloadFileService.DownloadBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // When the service disconnects, any running download is cancelled; the binder
            // reference is kept.
            if (downloadBinder != null) {
                downloadBinder.cancelDownload();
            }
        }
    };

    /**
     * 网络监听广播
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                // 网络状态改变时，检查连接状态
                NetworkInfo mwiOrMobileInfo = intent
                        .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

                if (mwiOrMobileInfo != null) {
                    NetworkInfo.State state = mwiOrMobileInfo.getState();
                    // Every broadcast that reports a connected and available network triggers a
                    // new version check, whatever the network type; the wifi test below only logs.
                    if (NetworkInfo.State.CONNECTED == state && mwiOrMobileInfo.isAvailable()) {

                        // 检查版本更新
                        checkUpdate();

                        int type = mwiOrMobileInfo.getType();
                        if (type == ConnectivityManager.TYPE_WIFI) {
                            // wifi已经连接
                            Logger.d(tag, "wifi已经连接");
                        }
                    }
                }
            }
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The service proxy is created once on first use and then reused.
        if (versionService == null) {
            versionService = RxApiService.build().create(VersionService.class);
        }
        // Sends the configured check type and the current version name, maps the response to its
        // data part, runs the request on the IO scheduler and delivers the result on the main
        // thread.
        versionService.checkUpdate(AppConfig.updateCheckType, AppContext.getVersionName())
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object o) {
                        // Casts the result to VersionBean.DataBean; a null result ends in
                        // startUpdateDownload without action.
                        startUpdateDownload((VersionBean.DataBean) o);
                    }

                    public void startUpdateDownload(VersionBean.DataBean bean) {
                        if (bean == null) {
                            return;
                        }
                        Logger.d(TAG, "wifi状态下，断点下载");
                        downloadUrl = bean.getDownLoadUrl();
                        // If the service is not bound yet, neither a loading dialog nor a download
                        // starts.
                        if (downloadBinder != null) {
                            showLoading(MainActivity.this, "正在升级中...");
                            downloadBinder.setActivity(MainActivity.this);
                            downloadBinder.startDownload(bean.getDownLoadUrl());
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // A failed check is only logged; the next connectivity broadcast tries
                        // again.
                        Logger.d(TAG, String.format("wifi状态，获取版本失败\nerrCode = %s , errMsg = %s", errCode, errMsg));
                    }
                });
    }

    private DownloadFileService.DownloadBinder downloadBinder;
    private String downloadUrl;

    private VersionService versionService;

    private NetworkChangeReceiver networkReceiver;

    @Override
    public void onBackPressedSupport() {
        // First press: records the time, shows the hint and stays open.
        if (lastBackPressTime == 0) {
            lastBackPressTime = System.currentTimeMillis();
            showToastRes(R.string.str_perss_again_exit);
            return;
        } else if (System.currentTimeMillis() - lastBackPressTime < 1500) {
            super.onBackPressedSupport();
            AppController.getInstance().exit();
            BleDfuManager.getInstance().release();
        } else {
            showToastRes(R.string.str_perss_again_exit);
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Subscribe(tags = {
            @Tag("download_new_version")
    }, thread = EventThread.MAIN_THREAD)
    public void downLoadNewVersion(Integer errCode) {
        // Handles a failed new-version download: hides the loading dialog, shows a failure toast
        // and exits the app the same way the double back press does.
        hiddenLoading();
        showToastRes(R.string.str_download_new_version_failed);
        AppController.getInstance().exit();
        BleDfuManager.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each teardown step is null-checked, and the receiver and connection fields are nulled
        // after release.
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        if (downloadBinder != null) {
            downloadBinder.cancelDownload();
        }
        if (downloadServiceConnection != null) {
            // Unbinding this connection releases the binding made in the service setup on
            // creation.
            unbindService(downloadServiceConnection);
            downloadServiceConnection = null;
        }
        downloadBinder = null;

        MainThreadBus.getInstance().unregister(this);
    }

    private void initContentView() {
        // Opens the control screen with the first connected device only when the DFU manager
        // reports a connection and BleManager's list is non-empty; if that list is null or empty,
        // nothing happens.
        if (BleDfuManager.getInstance().isAnyDeviceConnected()) {
            List<BleDevice> connectDevices = BleManager.getInstance().getAllConnectedDevice();
            if (connectDevices != null && connectDevices.size() > 0) {
                Intent baseBackLight = new Intent(MainActivity.this, ControlMoxaDevActivity.class);
                baseBackLight.putExtra("bleDevice", connectDevices.get(0));
                // 跳过设备连接界面
                startActivityMaybeFinish(baseBackLight, false);
            }
        } else {
            // Without a stored token, token validation is shown instead of the device connection
            // screen.
            if (TextUtils.isEmpty(PreferenceStore.getToken())) {
                AppController.getInstance().showTokenValidate();
            } else {
                // 跳转到设备连接界面
                startActivityClassMaybeFinish(ConnMoxaDevActivity.class, false);
            }
        }
    }
}
