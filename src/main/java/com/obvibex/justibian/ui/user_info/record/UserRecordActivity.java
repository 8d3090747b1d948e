/*
 * Shows a user's health records: a spinner lists the records, and three tabs (detail, life habit,
 * health history) show one record in fragments that share one container. onToolBarReady creates
 * the service, starts the record query, and builds the spinner adapter and fragments. When the
 * query succeeds, the shared records list fills the spinner and the detail tab loads the first
 * record. Changing the tab or the spinner selection reloads only the visible tab for the selected
 * record id. The edit icon opens the selected record for editing, and a returned record replaces
 * the entry with the same id.
 */
package com.obvibex.justibian.ui.user_info.record;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PreferenceStore;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.BaseSupportActivity;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.RecordFileBean;
import com.obvibex.justibian.protocoal.RecordService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.consult.ConsultRecordAdapter;
import com.obvibex.justibian.ui.user_info.record.user_record.EditRecordActivity;
import com.obvibex.justibian.view.VisionSpinner;

import java.util.LinkedList;

import me.yokeyword.fragmentation.SupportFragment;

public class UserRecordActivity extends BaseSupportActivity {
    /**
     * This code is sent with startActivityForResult and checked again in onActivityResult to pick
     * out the edit result.
     */
    public static final int REQ_EDIT_RECORD = 1;
    @BindView(R.id.spinner_user_record)
    VisionSpinner mSpinnerUserRecord;
    @BindView(R.id.rbtn_user_info)
    RadioButton mRbtnUserInfo;
    @BindView(R.id.rbtn_user_life_habit)
    RadioButton mRbtnUserLifeHabit;
    @BindView(R.id.rbtn_user_health_history)
    RadioButton mRbtnUserHealthHistory;
    @BindView(R.id.rg_user_record_detail_container)
    RadioGroup mRgUserRecordDetailContainer;
    @BindView(R.id.fl_user_record_detail_container)
    FrameLayout mFlUserRecordDetailContainer;

    private SupportFragment[] fragments;
    /**
     * Index into fragments, matching the position of the checked button among the radio group's
     * children.
     */
    private int currentTabIndex = 0;
    /**
     * Record id last sent to a tab, compared in onItemSelected to skip redundant reloads.
     */
    private int currentRecordId;
    private RecordService recordService;
    /**
     * The same list instance backs the spinner adapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    private LinkedList<RecordFileBean.DataBean.ArchiveListBean> records;
    private ConsultRecordAdapter recordAdapter;

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_user_record;
    }

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        setTitleRes(R.string.str_health_record);
        setTitleResDefaultColor(R.string.str_record_edit);
        mSpinnerUserRecord.setDropDownVerticalOffset((int) AppContext.getDimension(R.dimen.x92));

        recordService = RxApiService.build().create(RecordService.class);

        // The query's success callback uses records, recordAdapter and fragments, which the next
        // two calls create.
        setToolBarClickListener();
        initSpinner();
        initContentView();

        mRgUserRecordDetailContainer.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The tab index is the checked button's position among the group's children, so
                // the button order in the layout must match the fragments array order 0, 1, 2.
                int index = group.indexOfChild(group.findViewById(checkedId));
                switchTab(index);
            }
        });
        mSpinnerUserRecord.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id comes from the shared records list at the spinner's current position.
                int recordId = records.get(mSpinnerUserRecord.getSelectedItemPosition()).getRecordId();
                // 同一档案不重复加载
                if (currentRecordId == recordId) {
                    return;
                }
                currentRecordId = recordId;
                // Only the visible tab is reloaded; the other tabs pick up the id when switchTab
                // shows them.
                loadTabData(currentTabIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initContentView() {
        UserRecordDetailFragment recordFragment = findFragment(UserRecordDetailFragment.class);
        // With no detail fragment in the manager this is a fresh start, so all three are created
        // and added with index 0 shown. Otherwise, for example after recreation, the existing
        // instances are recovered by class so none is added twice.
        if (null == recordFragment) {
            initToolBar();
            loadMultipleRootFragment(R.id.fl_user_record_detail_container, 0, fragments[0], fragments[1], fragments[2]);
        } else {
            fragments = new SupportFragment[3];
            fragments[0] = recordFragment;
            fragments[1] = findFragment(UserRecordLifeHabitFragment.class);
            fragments[2] = findFragment(UserRecordHealthHistoryFragment.class);
        }
    }

    private void initToolBar() {
        fragments = new SupportFragment[3];
        fragments[0] = UserRecordDetailFragment.newInstance(-1);
        fragments[1] = UserRecordLifeHabitFragment.newInstance(-1);
        fragments[2] = UserRecordHealthHistoryFragment.newInstance(-1);
    }

    private void setToolBarClickListener() {
        // The query is keyed by the stored user id; the map step pulls out the payload that
        // onSuccess receives as a RecordFileBean.DataBean.
        recordService.queryRecordFile(PreferenceStore.getUserId())
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver(tag) {
                    @Override
                    public void onSuccess(Object data) {
                        handleRecordFile((RecordFileBean.DataBean) data);
                    }

                    private void handleRecordFile(RecordFileBean.DataBean dataBean) {
                        // With no data or an empty archive list, only a log line is written; the
                        // spinner stays empty and no fragment is loaded.
                        if (null == dataBean || null == dataBean.archiveList || dataBean.archiveList.size() == 0) {
                            Logger.d(TAG, "暂无档案信息");
                            return;
                        }
                        // The spinner is selectable only with two or more records; with exactly
                        // one it stays disabled.
                        mSpinnerUserRecord.setEnabled(dataBean.archiveList.size() > 1);
                        Logger.d(TAG, "获取档案列表成功，档案共计：" + dataBean.archiveList.size());
                        Logger.d(TAG, "生日：" + dataBean.archiveList.get(0).archiveBirthday);
                        records.addAll(dataBean.archiveList);
                        // After the adapter is refreshed, the detail fragment loads the first
                        // record, which the spinner shows by default.
                        recordAdapter.notifyDataSetChanged();
                        ((UserRecordDetailFragment) fragments[0]).reloadRecord(dataBean.archiveList.get(0).getRecordId());
                    }

                    @Override
                    public void onFail(int errorCode, String error) {
                        Logger.d(TAG, String.format("code = %s,msg=%s", errorCode, error));
                    }
                });
    }

    private void initSpinner() {
        records = new LinkedList<>();
        // The adapter gets the list reference, so records added later appear after a notify.
        recordAdapter = new ConsultRecordAdapter(R.layout.item_soinner_consult_record, records);
        mSpinnerUserRecord.setAdapter(recordAdapter);
    }

    private void switchTab(int index) {
        // Tapping the tab that is already shown does nothing.
        if (index == currentTabIndex) {
            return;
        }
        // The previous index is used to hide the old fragment, so it is updated only afterwards.
        showHideFragment(fragments[index], fragments[currentTabIndex]);
        currentTabIndex = index;
        // Before any records arrive, switching tabs only changes visibility. Afterwards the new
        // tab loads the spinner's record; for example, spinner position 2 and tab 1 send the id of
        // records[2] to setRecordFileId.
        if (null != records && records.size() > 0) {
            currentRecordId = records.get(mSpinnerUserRecord.getSelectedItemPosition()).getRecordId();
            loadTabData(currentTabIndex);
        }
    }

    private void loadTabData(int tabIndex) {
        // The casts rely on fragments holding the detail, life habit and health history fragments
        // at 0, 1 and 2.
        switch (tabIndex) {
            case 0:
                ((UserRecordDetailFragment) fragments[tabIndex]).reloadRecord(currentRecordId);
                break;
            case 1:
                ((UserRecordLifeHabitFragment) fragments[tabIndex]).setRecordFileId(currentRecordId);
                break;
            case 2:
                ((UserRecordHealthHistoryFragment) fragments[tabIndex]).reloadRecord(currentRecordId);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRightIconClick() {
        int position = mSpinnerUserRecord.getSelectedItemPosition();
        // Covers no selection (position -1) and an empty list before the query returns.
        if (position < 0 || position >= records.size()) {
            return;
        }
        Intent intent = new Intent(this, EditRecordActivity.class);
        // The record travels as the recordFile extra, and the edited copy comes back under the
        // same key.
        intent.putExtra("recordFile", records.get(position));
        startActivityForResult(intent, REQ_EDIT_RECORD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the edit request that carries a record is handled here; anything
        // else goes to the superclass.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_EDIT_RECORD &&
                null != data && data.hasExtra("recordFile")) {
            RecordFileBean.DataBean.ArchiveListBean record = data.getParcelableExtra("recordFile");
            if (record == null) {
                return;
            }
            // The first entry with a matching record id is replaced; if none matches, the list is
            // left as it was.
            for (int i = 0; i < records.size(); i++) {
                if (records.get(i).getRecordId() == record.getRecordId()) {
                    records.set(i, record);
                    break;
                }
            }
            recordAdapter.notifyDataSetChanged();
            mSpinnerUserRecord.setAdapter(recordAdapter);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
