/*
 * Runs a Bluetooth scan through the host activity and filters the results by the name or MAC it
 * was given. When the filter is longer than "JAB", it opens ControlMoxaDevActivity with the first
 * match and finishes the host. Otherwise it shows all matches in ConnMoxaDevFragment. The
 * container's three children act as states: child 1 shows while a scan runs, child 2 shows after a
 * failed scan with GPS off, and child 0 shows otherwise.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.ContentFrameLayout;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.clj.fastble.data.BleDevice;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.listener.BleScanCallback;
import com.obvibex.justibian.ui.moxa_dev.protocol.BleDfuManager;
import com.obvibex.justibian.ui.moxa_dev.protocol.MoxaCommands;
import com.obvibex.justibian.util.Logger;

import java.util.ArrayList;
import java.util.LinkedList;

public class ScanMoxaDevFragment extends BaseFragment {
    @BindView(R.id.fl_scan_moxa_dev_container)
    ContentFrameLayout mFrameLayout;

    private boolean connectLastDevice;// 是否是连接最后一次设备
    /**
     * Holds the name exactly as passed to startScan, which may be "" even though the scan itself
     * then uses "JAB"; filterDevices matches against this raw value.
     */
    private String filterName;

    public static ScanMoxaDevFragment newInstance() {
        Bundle args = new Bundle();
        ScanMoxaDevFragment fragment = new ScanMoxaDevFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void init() {

    }

    public void startDefaultScan() {
        startScan("");
    }

    public void startScan(String bleName) {
        filterName = bleName;
        // Decided before the empty name is replaced, by length only: "" and "JAB" give false,
        // while a name such as "JAB123456" (9 > 3) gives true.
        connectLastDevice = bleName.length() > "JAB".length();

        bleName = TextUtils.isEmpty(bleName) ? "JAB" : bleName;

        ((ConnMoxaDevActivity) _mActivity).startScanMoxaDev(bleName, scanCallback);
    }

    private BleScanCallback scanCallback = new BleScanCallback() {
        @Override
        public void onScanStateChanged(boolean scanFail) {
            // GPS state is checked only on failure, so a failure with GPS on still falls to the
            // else branch and shows child 0.
            if (scanFail && !MoxaCommands.isGpsEnabled()) {
                mFrameLayout.getChildAt(0).setVisibility(View.GONE);
                mFrameLayout.getChildAt(1).setVisibility(View.GONE);
                mFrameLayout.getChildAt(2).setVisibility(View.VISIBLE);
            } else {
                mFrameLayout.getChildAt(1).setVisibility(View.GONE);
                mFrameLayout.getChildAt(0).setVisibility(View.VISIBLE);
                mFrameLayout.getChildAt(2).setVisibility(View.GONE);
            }
        }

        @Override
        public void onScanResult(LinkedList<BleDevice> scanResults) {
            super.onScanResult(scanResults);

            LinkedList<BleDevice> targetDevices = filterDevices(scanResults);
            // filterDevices has already updated the state views before returning null, so nothing
            // else is needed here.
            if (targetDevices == null) {// scanFail
                return;
            }

            if (connectLastDevice) {// 默认连接的是第一个扫描到的设备
                // The host activity is finished after starting the control screen, so Back does
                // not return to scanning.
                Intent intent = new Intent(_mActivity, ControlMoxaDevActivity.class);
                intent.putExtra("bleDevice", targetDevices.get(0));
                intent.putExtra("isConnLastBleDev", "default");
                startActivity(intent);

                _mActivity.finish();
            } else {
                // Copied because putParcelableArrayList accepts only an ArrayList.
                ArrayList<BleDevice> bleDevices = new ArrayList<>(targetDevices);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("targetBle", bleDevices);
                ((ConnMoxaDevActivity) _mActivity).showFragment(ConnMoxaDevFragment.class, bundle);
            }
        }
    };

    // 过滤扫描到的设备名称
    private LinkedList<BleDevice> filterDevices(LinkedList<BleDevice> scanResults) {
        LinkedList<BleDevice> targetDevices = new LinkedList<>();
        if (connectLastDevice) {
            for (BleDevice bleDevice : scanResults) {
                Logger.d(subscribeTag, "扫描到：" + bleDevice.getDevice().getName());

                // 匹配蓝牙或者设备地址，匹配不等于空
                boolean condition = !TextUtils.isEmpty(bleDevice.getName()) &&
                        (bleDevice.getName().toLowerCase().contains(filterName.toLowerCase()) ||
                                bleDevice.getName().toLowerCase().startsWith(filterName.toLowerCase()) ||
                                filterName.equalsIgnoreCase(bleDevice.getMac().replaceAll(":", "")));

                if (condition) {
                    targetDevices.add(bleDevice);
                }
            }
        } else {
            for (BleDevice bleDevice : scanResults) {
                Logger.d(subscribeTag, "扫描到：" + bleDevice.getDevice().getName());

                // A lowercased name starting with "jab" or "ju" matches, for example "JU-01"; an
                // unnamed device can still match through its colon-free MAC.
                boolean matchName = !TextUtils.isEmpty(bleDevice.getName()) &&
                        bleDevice.getName().toLowerCase().matches("^(jab|ju).*");
                boolean matchScanBleName = filterName.equalsIgnoreCase(bleDevice.getMac()
                        .replaceAll(":", ""));

                if (matchName || matchScanBleName) {
                    targetDevices.add(bleDevice);
                }
            }
        }

        if (targetDevices.size() == 0) {
            // The failure flag is true only when the scan found nothing at all; if devices were
            // found but none matched, child 0 shows instead of the GPS view.
            scanCallback.onScanStateChanged(scanResults.size() == 0);
            return null;
        }

        return targetDevices;
    }

    @OnClick({R.id.tv_rescan_moxa_dev, R.id.tv_rescan_moxa_dev_2})
    void reScanMoxaDev() {
        // With Bluetooth off only a toast is shown and the state views stay as they were.
        if (BleDfuManager.isBluetoothEnabled()) {
            // Switches to the scanning view before the scan starts, so the result callback later
            // replaces it.
            mFrameLayout.getChildAt(0).setVisibility(View.GONE);
            mFrameLayout.getChildAt(1).setVisibility(View.VISIBLE);
            mFrameLayout.getChildAt(2).setVisibility(View.GONE);

            if (getArguments() != null) {
                // A missing "scanBleName" yields "", which startScan treats the same as a default
                // scan.
                startScan(getArguments().getString("scanBleName", ""));
            } else {
                startDefaultScan();
            }
        } else {
            ((ConnMoxaDevActivity) _mActivity).showToast4Fragment(getString(R.string.str_ble_didnt_open));
        }
    }

    @Override
    protected void initData() {
        if (BleDfuManager.isBluetoothEnabled()) {
            if (getArguments() == null) {
                startDefaultScan();
            } else {
                startScan(getArguments().getString("scanBleName", ""));
            }
        } else {
            ((ConnMoxaDevActivity) _mActivity).showToast4Fragment(getString(R.string.str_ble_didnt_open));
            // Passing false always selects child 0 here, whatever the GPS state, since Bluetooth
            // being off is not a scan failure.
            scanCallback.onScanStateChanged(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scanning_moxa_dev;
    }
}
