/*
 * Runs a firmware update for a BLE device passed in the intent and shows its progress on a pager
 * of four status pages. onToolBarReady reads the device and the update package path and creates
 * BleUpdatePresenter. It then builds the pages and only afterwards starts downloadFirmware, so the
 * presenter has its views before it reports anything. The presenter moves the pager between the
 * search, connection, time-out and failure pages, and it receives DFU progress while the activity
 * is resumed. Back navigation is blocked until the presenter reports failure.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.clj.fastble.data.BleDevice;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.moxa_dev.ble.BleUpdatePresenter;
import com.obvibex.justibian.ui.moxa_dev.ble.TodoTextSetter;
import com.obvibex.justibian.ui.moxa_dev.ble.UpdateBle4ConnPresenter;
import com.obvibex.justibian.ui.moxa_dev.view.UpdateBle4ConnView;
import com.obvibex.justibian.ui.moxa_dev.view.UpdateBle4FailView;
import com.obvibex.justibian.ui.moxa_dev.view.UpdateBle4SearchTimeOutView;
import com.obvibex.justibian.ui.moxa_dev.view.UpdateBle4SearchView;
import com.obvibex.justibian.view.VisionViewPager;

import java.util.LinkedList;

import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 更新设备固件
 */
public class UpdateBleActivity extends BaseDefaultToolBarActivity {

    @BindView(R.id.vpg_update_ble)
    VisionViewPager mUpdateBleVpg;

    /**
     * Stays null when the intent lacks a BleDevice or a non-empty package path; onBackPressed
     * treats null as no update in progress.
     */
    private BleUpdatePresenter bleUpdater;

    /**
     * Page order sets the pager index: 0 is search, 1 connection, 2 time-out and 3 failure.
     */
    private LinkedList<View> pages;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_update_ble;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_update_ble);
        if (getIntent() == null) finish();
        if (getIntent()
                .hasExtra("bleDevice") && getIntent().hasExtra("bleUpdateZipFilePath")) {
            Parcelable parcelable = getIntent().getParcelableExtra("bleDevice");
            // Any other Parcelable under bleDevice leaves the screen empty without starting an
            // update.
            if (parcelable instanceof BleDevice) {
                String bleUpdatePackagePath = getIntent()
                        .getStringExtra("bleUpdateZipFilePath");
                if (TextUtils.isEmpty(bleUpdatePackagePath)) return;
                bleUpdater = new BleUpdatePresenter(this, (BleDevice) parcelable);
                initContentView();
                bleUpdater.downloadFirmware(bleUpdatePackagePath);
            }
        }
    }

    private void initContentView() {
        pages = new LinkedList<>();
        UpdateBle4SearchView searchView = new UpdateBle4SearchView(this);
        UpdateBle4ConnView connView = new UpdateBle4ConnView(this);
        UpdateBle4SearchTimeOutView timeOutView = new UpdateBle4SearchTimeOutView(this);
        UpdateBle4FailView failView = new UpdateBle4FailView(this);

        // The search page receives status text and the connection page receives progress through
        // wrapper objects; the time-out and failure pages report user actions back to the
        // presenter, which is their listener.
        bleUpdater.setStatusView(new TodoTextSetter(searchView));
        bleUpdater.setProgressView(new UpdateBle4ConnPresenter(connView));
        timeOutView.setListener(bleUpdater);
        failView.setListener(bleUpdater);

        pages.add(searchView);
        pages.add(connView);
        pages.add(timeOutView);
        pages.add(failView);

        // Swiping is disabled so only the presenter changes pages, and an offscreen limit equal to
        // the page count keeps all four views attached.
        mUpdateBleVpg.setScrollable(false);
        mUpdateBleVpg.setAdapter(new ViewPagerAdapter());
        mUpdateBleVpg.setOffscreenPageLimit(pages.size());

        bleUpdater.setViewPager(mUpdateBleVpg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while the activity is resumed, so DFU progress is not delivered to
        // bleUpdater in the background.
        DfuServiceListenerHelper.registerProgressListener(this, bleUpdater);
    }

    @Override
    protected void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(this, bleUpdater);
    }

    @Override
    protected void onBackIconClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (bleUpdater == null) {
            super.onBackPressed();
            return;
        }
        // Unless the presenter reports failure, back is refused with a toast.
        if (!bleUpdater.isFailed()) {
            showToast("设备固件正在升级中，请勿离开！");
            return;
        }

        // After a failure, back goes to ControlMoxaDevActivity with UPDATE_BLE_FAIL_BACK set,
        // instead of returning to the previous screen.
        Intent intent = new Intent(appContext, ControlMoxaDevActivity.class);
        intent.putExtra(ControlMoxaDevActivity.UPDATE_BLE_FAIL_BACK, "fail2Comeback");
        startActivityMaybeFinish(intent, true);
    }

    private class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pages == null ? 0 : pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built once and reused; the adapter only attaches and detaches them, so the
            // view itself serves as the page key in isViewFromObject.
            View view = pages.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
