/*
 * Shows the device name that scanning will target, and on the start button checks Bluetooth and
 * coarse-location permission. Once both pass, it asks the host activity to show
 * ScanMoxaDevFragment. The name is read from the "scanBleName" argument in initData and forwarded
 * under the same key. An empty name is replaced by "JAB", so the next screen always receives a
 * non-empty filter.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.protocol.BleDfuManager;
import com.obvibex.justibian.view.VisionTextView;

import io.reactivex.functions.Consumer;

/**
 * Describe: 指定对应蓝牙设备界面
 */
public class PreScanMoxaDevFragment extends BaseFragment {
    @BindView(R.id.tv_target_bleName)
    VisionTextView mTvTargetBleName;
    @BindView(R.id.div_1)
    View mDiv1;
    @BindView(R.id.div_2)
    View mDiv2;

    private RxPermissions permissions;

    private String scanBleName;// 根据二维码设置显示的目标bleName

    /**
     * The arguments start empty, so unless "scanBleName" is added later, initData reads "" and
     * hides the name row.
     */
    public static PreScanMoxaDevFragment newInstance() {
        Bundle args = new Bundle();
        PreScanMoxaDevFragment fragment = new PreScanMoxaDevFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {
        permissions = new RxPermissions(_mActivity);
    }

    @Override
    protected void initData() {
        if (getArguments() != null) {
            // A missing key yields "" rather than null; scanBleName stays null only when there are
            // no arguments at all.
            scanBleName = getArguments().getString("scanBleName", "");
        }

        // TextUtils.isEmpty covers both null and "", so both cases hide the label and its two
        // dividers together.
        if (TextUtils.isEmpty(scanBleName)) {
            mTvTargetBleName.setVisibility(View.GONE);
            mDiv1.setVisibility(View.GONE);
            mDiv2.setVisibility(View.GONE);
        } else {
            mDiv1.setVisibility(View.VISIBLE);
            mDiv2.setVisibility(View.VISIBLE);
            mTvTargetBleName.setVisibility(View.VISIBLE);
            // Shows only the last six characters; for example, a 10-character name shows indexes 4
            // to 9. A name shorter than six characters shows whole.
            mTvTargetBleName.setText(
                    scanBleName.substring(Math.max(0, scanBleName.length() - 6), scanBleName.length()));
        }
    }

    @OnClick(R.id.btn_start_scan_moxa_dev)
    void startScanMoxaDev() {
        // Bluetooth is checked before permission, so with Bluetooth off the user gets a toast and
        // is never asked for location permission.
        if (!BleDfuManager.isBluetoothEnabled()) {
            Toast.makeText(_mActivity, "蓝牙未打开！", Toast.LENGTH_SHORT).show();
        } else {
            // The permission is requested only when it is not already held; otherwise the request
            // round trip is skipped and the next screen opens directly.
            boolean isGranted = ActivityCompat.checkSelfPermission(_mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!isGranted) {
                permissions.request(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean o) throws Exception {
                                onPermissionResult(o);
                            }

                            public void onPermissionResult(Boolean hasPermission) throws Exception {
                                // The request emits true only if the permission was granted; a
                                // refusal just shows a toast and stays on this screen.
                                if (hasPermission) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("scanBleName",
                                            TextUtils.isEmpty(scanBleName) ? "JAB" : scanBleName);
                                    ((ConnMoxaDevActivity) _mActivity).showFragment(
                                            ScanMoxaDevFragment.class, bundle);
                                } else {
                                    Toast.makeText(_mActivity, "没有权限，无法扫描蓝牙设备！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            } else {
                // Same hand-off as the granted branch above; the two must build the bundle
                // identically.
                Bundle bundle = new Bundle();
                bundle.putString("scanBleName", TextUtils.isEmpty(scanBleName) ? "JAB" : scanBleName);
                ((ConnMoxaDevActivity) _mActivity).showFragment(ScanMoxaDevFragment.class, bundle);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_pre_scan_moxa_dev;
    }
}
