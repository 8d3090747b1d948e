/*
 * Hosts a three-step flow in one container: QR-code scan (index 0), device scan (index 1) and
 * device connect (index 2), switched with showFragment. onToolBarReady builds the fragments,
 * starts and binds ConnMoxaDevService, then loads them, starting at index 1 with the toolbar shown
 * when the launching intent carries IS_CHANGE_BLE_DEVICE. Fragments ask for scans through
 * startScanMoxaDev, which holds a request until the binder arrives and checks coarse-location
 * permission before forwarding it to the service. Back goes to MainActivity when any device is
 * connected.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseSupportActivity;
import com.obvibex.justibian.ui.MainActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.listener.BleScanCallback;
import com.obvibex.justibian.ui.moxa_dev.protocol.BleDfuManager;

import io.reactivex.functions.Consumer;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class ConnMoxaDevActivity extends BaseSupportActivity {


    /**
     * Only the presence of this extra is checked; its value is never read.
     */
    public static final String IS_CHANGE_BLE_DEVICE = "isChangeBleDevice"; //是否改变蓝牙的key
    private ISupportFragment[] fragments;
    private RxPermissions rxPermissions;
    private ConnMoxaDevService.LocalBinder serviceBinder;
    /**
     * Set only while serviceBinder is null; onServiceConnected replays the request if the callback
     * is non-null.
     */
    private String pendingScanName; // a scan asked for before the service was connected
    private BleScanCallback pendingScanCallback;


    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_scan_and_conn_moxa_dev;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_conn_moxa_dev);
        // Index into fragments chosen as the first visible root fragment.
        int startIndex = 0;
        setToolBarVisible(false);
        setFullScreen();
        rxPermissions = new RxPermissions(this);
        // Despite its name, this starts and binds the service.
        initToolBar();
        // Must run before loadMultipleRootFragment, which reads the fragments array it fills.
        initContentView();
        if (getIntent() != null && getIntent().hasExtra(IS_CHANGE_BLE_DEVICE)) {
            // Index 1 opens the device-scan fragment directly, skipping the QR-code step.
            startIndex = 1;
        }
        // The toolbar stays hidden only when the QR-code fragment (index 0) is first.
        if (startIndex != 0) {
            setToolBarVisible(true);
        }
        loadMultipleRootFragment(R.id.fl_conn_moxa_dev_container, startIndex, fragments);
    }




    //为了能够引用父类的方法，因为加载fragment时，并不能直接引用父类的方法
    public void showToast4Fragment(String toast) {
        showToast(toast);
    }

    public void showLoading4Fragment(String loadingMessage) {
        showLoading(this, loadingMessage);
    }

    public void hiddenLoading4Fragment() {
        hiddenLoading();
    }

    @Override
    public void onBackPressedSupport() {
        onBackIconClick();
    }

    @Override
    protected void onBackIconClick() {
        //如果说当前已经连接上了某个硬件设备，那么就跳转到主界面
        //否则就按照父类的处理
        if (BleDfuManager.getInstance().isAnyDeviceConnected()) {
            startActivityMaybeFinish(new Intent(this, MainActivity.class), false);
        } else {
            super.onBackIconClick();
        }
    }

    private void initContentView() {
        //初始化布局fragment
        fragments = new ISupportFragment[3];

        fragments[0] = ScanTwoDimensionFragment.newInstance();
        fragments[1] = ScanMoxaDevFragment.newInstance();
        fragments[2] = ConnMoxaDevFragment.newInstance();

        for (ISupportFragment fragment : fragments) {
            // Every fragment gets the same enter and exit animation.
            fragment.setFragmentAnimator(new FragmentAnimator(R.anim.h_fragment_enter, R.anim.fragment_scale_and_alpha_anim));
        }
    }




    public void showFragment(Class fragmentClass) {
        showFragment(fragmentClass, null);
    }

    public void showFragment(Class fragmentClass, Bundle arguments) {
        if (fragmentClass == null)
            return;
        // The toolbar is hidden only for the QR-code fragment, matched by simple class name; every
        // other target shows it.
        setToolBarVisible(!fragmentClass.getSimpleName().equals(ScanTwoDimensionFragment.class.getSimpleName()));

        ISupportFragment targetFragment = findFragment(fragmentClass);

        // Arguments are replaced only for BaseFragment targets with non-null arguments, so passing
        // null keeps the fragment's earlier arguments.
        if (targetFragment instanceof BaseFragment) {
            if (arguments != null)
                ((BaseFragment) targetFragment).setArguments(arguments);
        }
        showHideFragment(targetFragment);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because ConnMoxaDevService.onBind returns a LocalBinder in this
            // process.
            serviceBinder = (ConnMoxaDevService.LocalBinder) service;
            // Turns off BleDfuManager's automatic version check, which setAutoConnect forwards to.
            serviceBinder.setAutoConnect(false);
            if (pendingScanCallback != null)
                startScanMoxaDev(pendingScanName, pendingScanCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private void initToolBar() {
        // The service is started as well as bound, so unbinding in onDestroy does not by itself
        // end it.
        Intent intent = new Intent(this, ConnMoxaDevService.class);
        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void startScanMoxaDev(final String nameOrAddress, final BleScanCallback scanCallback) {
        // Until the service is connected the request is kept; onServiceConnected starts it.
        if (serviceBinder == null) {
            pendingScanName = nameOrAddress;
            pendingScanCallback = scanCallback;
        } else {
            // With permission already granted the scan starts at once; otherwise RxPermissions
            // asks first.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                serviceBinder.startScan(nameOrAddress, scanCallback);
            } else {
                rxPermissions
                        .request(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // On refusal no scan starts and the callback gets nothing; only a
                                // toast is shown.
                                if (aBoolean)
                                    serviceBinder.startScan(nameOrAddress, scanCallback);
                                else {
                                    showToast4Fragment(getString(R.string.str_request_coarse_location));
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the connection keeps a repeated onDestroy from unbinding twice.
        if (serviceConnection != null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }
}
