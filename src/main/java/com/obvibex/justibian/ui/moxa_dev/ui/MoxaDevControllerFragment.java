/*
 * Hosts the scan-and-connect flow. It loads four child fragments into one container and starts and
 * binds the device connection service while it is alive. When the service connects, the binder is
 * kept and auto-connect is switched off. onDestroy unbinds the service, but the explicit start
 * keeps the service running afterwards.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import butterknife.BindView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionViewPager;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * Describe: 启动扫描灸疗设备
 */
public class MoxaDevControllerFragment extends BaseFragment {
    @BindView(R.id.vpg_scan_and_conn)
    VisionViewPager mVpgScanAndConn;

    private RxPermissions permissions;

    private ISupportFragment[] fragments;

    private ConnMoxaDevService.LocalBinder binder;

    /**
     * Runs on every (re)connection, so auto-connect is turned off each time the service is bound,
     * not just the first time.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binder = (ConnMoxaDevService.LocalBinder) service;
            binder.setAutoConnect(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}
    };

    @Override
    protected void init() {
        permissions = new RxPermissions(_mActivity);

        bindConnService();

        // Must run before loadMultipleRootFragment, which receives this array. The array order fixes each
        // fragment's index, and 0 is passed alongside it.
        initFragments();
        loadMultipleRootFragment(R.id.vpg_scan_and_conn, 0, fragments);
    }

    @Override
    protected void initData() {}

    private void initFragments() {
        // The index of each slot is its position in the container, so reordering these lines
        // changes which screen shows at index 0.
        fragments = new ISupportFragment[4];

        fragments[0] = ScanTwoDimensionFragment.newInstance();
        fragments[1] = PreScanMoxaDevFragment.newInstance();
        fragments[2] = ScanMoxaDevFragment.newInstance();
        fragments[3] = ConnMoxaDevFragment.newInstance();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_start_scan_moxa_dev;
    }

    /**
     * 绑定连接设备的服务
     */
    private void bindConnService() {
        // Starting the service before binding keeps it alive after this fragment unbinds; binding
        // alone would let it stop when the last client leaves.
        Intent intent = new Intent(_mActivity, ConnMoxaDevService.class);
        _mActivity.startService(intent);
        _mActivity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the field after unbinding makes a repeated onDestroy skip unbindService, which
        // Android rejects for a connection that is no longer bound.
        if (serviceConnection != null) {
            _mActivity.unbindService(serviceConnection);
            serviceConnection = null;
        }
    }
}
