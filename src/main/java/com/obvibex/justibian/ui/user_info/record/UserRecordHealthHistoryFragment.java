/*
 * Lists the health history entries of one archive file, one row per entry with its title and "查看".
 * initData fetches the list for recordFileId and rebuilds historyItems from it, keeping
 * healthHistoryList in the same order so that a row position picks the matching entry. Tapping a
 * row opens EditHealthHistoryRecordActivity for that entry, and the add button opens
 * PreViewHealthRecordActivity for the file. Both use request code 1, and an OK result from either
 * one triggers a new fetch.
 */
package com.obvibex.justibian.ui.user_info.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.HealthHistoryRecordBean;
import com.obvibex.justibian.bean.StaticBean;
import com.obvibex.justibian.protocoal.RecordService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.user_info.record.health_record.EditHealthHistoryRecordActivity;
import com.obvibex.justibian.ui.user_info.record.health_record.PreViewHealthRecordActivity;

import io.reactivex.functions.Function;

import java.util.LinkedList;
import java.util.List;

/**
 * 以列表的形式呈现相关的信息，通过显示不同的标题来区分
 */
public class UserRecordHealthHistoryFragment extends BaseFragment {

    @BindView(R.id.rv_user_health_history_info)
    RecyclerView mRvUserHealthHistoryInfo;
    /**
     * Row models for the adapter, rebuilt on each successful load.
     */
    private LinkedList<StaticBean> historyItems;
    private RecordService recordService;
    /**
     * Stays 0 until a positive id comes from the arguments or from reloadRecord; initData skips
     * the request while it is 0 or less.
     */
    private int recordFileId;
    private StaticRecyclerAdapter adapter;
    /**
     * Entries behind the rows, in the same order as historyItems; null until the first non-empty
     * load.
     */
    private List<HealthHistoryRecordBean.DataBean.HealthHistoryListBean> healthHistoryList;

    public static UserRecordHealthHistoryFragment newInstance(int recordFileId) {
        UserRecordHealthHistoryFragment fragment = new UserRecordHealthHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("recordFileId", recordFileId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_record_health_history;
    }

    @Override
    protected void init() {
        Bundle arguments = getArguments();
        // Only a positive id is taken from the arguments.
        if (arguments != null && arguments.getInt("recordFileId", -1) > 0) {
            recordFileId = arguments.getInt("recordFileId");
        }
        historyItems = new LinkedList<>();
        recordService = RxApiService.build().create(RecordService.class);
        mRvUserHealthHistoryInfo.setLayoutManager(new LinearLayoutManager(_mActivity));
        adapter = new StaticRecyclerAdapter(historyItems);
        mRvUserHealthHistoryInfo.setAdapter(adapter);
        mRvUserHealthHistoryInfo.addItemDecoration(new RecycleItemDivider().setDrawLastDivider(true));
        adapter.setOnItemClickListener(new StaticRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(_mActivity, EditHealthHistoryRecordActivity.class);
                // The position indexes healthHistoryList, which works because the rows were built
                // from that list in order. Only the entry's healthHistoryId is passed, under
                // "edit_health_history".
                intent.putExtra("edit_health_history", healthHistoryList.get(position).healthHistoryId);
                // onActivityResult checks for request code 1 to reload.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void initData() {
        if (recordFileId <= 0) {
            return;
        }
        // Fetches the file's health history, turns the response into its DataBean through
        // createTransDataFunc, takes its healthHistoryList and binds it on success.
        recordService.queryHealthHistoryRecord(recordFileId)
                .map(RxApiService.<HealthHistoryRecordBean.DataBean>createTransDataFunc())
                .map(new Function<HealthHistoryRecordBean.DataBean, List<HealthHistoryRecordBean.DataBean.HealthHistoryListBean>>() {
                    @Override
                    public List<HealthHistoryRecordBean.DataBean.HealthHistoryListBean> apply(HealthHistoryRecordBean.DataBean dataBean) throws Exception {
                        return dataBean.healthHistoryList;
                    }
                })
                .compose(RxApiService.<List<HealthHistoryRecordBean.DataBean.HealthHistoryListBean>>scheduleIOMain())
                .subscribe(new BaseObserver<List<HealthHistoryRecordBean.DataBean.HealthHistoryListBean>>(subscribeTag) {
                    @Override
                    public void onSuccess(List<HealthHistoryRecordBean.DataBean.HealthHistoryListBean> healthHistories) {
                        bindHealthHistory(healthHistories);
                    }

                    public void bindHealthHistory(List<HealthHistoryRecordBean.DataBean.HealthHistoryListBean> healthHistories) {
                        // An empty or null list only sets the adapter's empty text; the rows and
                        // healthHistoryList are left as they were.
                        if (null == healthHistories || healthHistories.size() == 0) {
                            adapter.setEmptyText("暂无健康历史档案信息！");
                            return;
                        }
                        UserRecordHealthHistoryFragment.this.healthHistoryList = healthHistories;
                        // Cleared so that a reload replaces the rows instead of adding to them.
                        if (historyItems.size() > 0) {
                            historyItems.clear();
                        }
                        for (HealthHistoryRecordBean.DataBean.HealthHistoryListBean item : healthHistories) {
                            StaticBean record = new StaticBean();
                            record.title = item.healthHistoryTitle;
                            record.value = "查看";
                            historyItems.add(record);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The failure message is shown as the empty text.
                        adapter.setEmptyText(msg);
                    }
                });
    }

    /**
     * Stores the new id and fetches again. A negative id is ignored; 0 passes this check, but
     * initData then sends nothing.
     */
    public void reloadRecord(int recordFileId) {
        if (recordFileId < 0) {
            return;
        }
        this.recordFileId = recordFileId;
        initData();
    }

    @OnClick(R.id.btn_add_health_record)
    void addNewHealthRecord() {
        Intent intent = new Intent(_mActivity, PreViewHealthRecordActivity.class);
        // The preview screen gets the archive file id, not an entry id.
        intent.putExtra("recordFileId", recordFileId);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 1 reloads the list; any result other than OK goes to
        // the super class.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                initData();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
