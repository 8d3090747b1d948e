/*
 * Lists the BLE devices handed in through the "targetBle" parcelable list argument, lets the user
 * pick one row, and on the connect button opens ControlMoxaDevActivity with that device and
 * finishes the host activity. The devices list is shared with the adapter, so each change is
 * followed by a notify call; selectedPosition drives both the row highlight and which device is
 * sent.
 */
package com.obvibex.justibian.ui.moxa_dev.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.clj.fastble.data.BleDevice;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.view.VisionTextView;

import java.util.ArrayList;
import java.util.LinkedList;

public class ConnMoxaDevFragment extends BaseFragment {

    @BindView(R.id.rv_moxa_dev_list)
    RecyclerView mRvMoxaDev;
    @BindView(R.id.btn_2_conn_moxa_dev)
    VisionTextView mTvConnMoxaDev;

    private RecyclerView.Adapter adapter;
    /**
     * The same instance is passed to the adapter, so changes here show after a notify call.
     */
    private LinkedList<BleDevice> devices = new LinkedList<>();
    //记录当前选择的设备的位置
    private int selectedPosition;

    public static ConnMoxaDevFragment newInstance() {
        Bundle args = new Bundle();
        ConnMoxaDevFragment fragment = new ConnMoxaDevFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_conn_moxa_dev;
    }

    @Override
    protected void init() {
        if (devices.size() > 0)
            devices.clear();
        adapter = new FoundDevAdapter(R.layout.item_has_found_moxa_dev, devices);
        mRvMoxaDev.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvMoxaDev.addItemDecoration(new RecycleItemDivider(R.color.ce5e5e5));
        mRvMoxaDev.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing key or missing arguments leaves the list empty and logs instead.
            ArrayList<BleDevice> bleDev = arguments.getParcelableArrayList("targetBle");
            if (bleDev != null) {
                devices.addAll(bleDev);
                adapter.notifyDataSetChanged();
                return;
            }
        }
        Logger.d(subscribeTag, "没有蓝牙数据");
    }

    @OnClick({R.id.btn_2_conn_moxa_dev})
    void startConnBle() {
        // With no devices the click does nothing.
        if (devices != null && !devices.isEmpty()) {
            Intent intent = new Intent(_mActivity, ControlMoxaDevActivity.class);
            // selectedPosition indexes into devices, e.g. with three devices and the third row
            // tapped, devices.get(2) is sent.
            intent.putExtra("bleDevice", devices.get(selectedPosition));
            //用以标记不是连接的上一次设备
            intent.putExtra("isConnLastBleDev", "default");
            startActivity(intent);
            // Finishing the host activity means back from the control screen does not return here.
            _mActivity.finish();
        }
    }


    private class FoundDevAdapter extends RecycleAdapter<LinkedList<BleDevice>, BleDevice> {


        FoundDevAdapter(int layoutId, LinkedList<BleDevice> data) {
            super(layoutId, data);
        }

        @Override
        public void fillItem(RecycleViewHolder<BleDevice> holder, int position, BleDevice data) {
            holder.setText(R.id.tv_moxa_dev_name, data.getDevice().getName());
            // Only the selected row shows its highlight background.
            holder.findView(R.id.view_bg_moxa_dev_name).setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onChildClick(int position, View childView) {
            super.onChildClick(position, childView);
            // A click on a child view is treated the same as a click on its row.
            onItemClick(position);
        }

        @Override
        public void onItemClick(int position) {
            super.onItemClick(position);
            // Tapping the already selected row causes no rebind.
            if (selectedPosition == position) {
                return;
            }
            //优化去掉变色
            int oldPosition = selectedPosition;
            selectedPosition = position;
            // Both the old and the new row are rebound so their highlights follow
            // selectedPosition.
            adapter.notifyItemChanged(oldPosition);
            adapter.notifyItemChanged(position);
        }
    }
}
