/*
 * Shows the first part of a user's archive as four editable rows (height, weight, marital status,
 * allergy) and saves changes to the server. init builds one placeholder row per title, and
 * initData or reloadRecord fetches the archive for recordFileId and fills the rows through
 * bindArchiveInfo. Tapping a row opens one shared bottom popup with that row's choices. A
 * submitted choice updates the row text and is stored as an int in editedValues. saveRecord sends
 * editedValues for the loaded archive and, after a one-second delay, copies the saved values into
 * archiveInfo.
 */
package com.obvibex.justibian.ui.user_info.record;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.StaticBean;
import com.obvibex.justibian.bean.UserRecordBean;
import com.obvibex.justibian.protocoal.RecordService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.user_info.record.view.BaseEditRecordPop;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableEmpty;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * <p>desc   :   用户档案的第一部分信息：
 * <p>包括身高体重，婚姻状态，过敏史
 */
public class UserRecordDetailFragment extends BaseFragment {

    @BindView(R.id.rv_user_record_info)
    RecyclerView mRvUserRecordInfo;
    /**
     * Adapter over staticBeans; rows are redrawn with notifyItemChanged or notifyDataSetChanged
     * after the beans are changed in place.
     */
    private StaticRecyclerAdapter adapter;
    /**
     * Row models in title order. Indexes 0 to 3 mean height, weight, marital status and allergy
     * throughout, so the title array must hold at least four entries in that order.
     */
    private LinkedList<StaticBean> staticBeans;
    private String[] titles;
    private RecordService recordService;
    /**
     * Archive file to load. It stays 0 unless a positive id comes from the arguments or from
     * reloadRecord, and initData does nothing while it is 0 or less.
     */
    private int recordFileId;
    private LinkedList<String> heightOptions;
    private LinkedList<String> weightOptions;
    /**
     * One popup shared by all four rows; showEditPop gives it a new item list and result listener
     * each time it opens.
     */
    private BaseEditRecordPop<LinkedList<String>> editPop;
    private LinkedList<String> maritalOptions;
    /**
     * Edited values keyed by server field name, as ints: centimetres, kilograms, or 1/0 for
     * married and allergy. Entries are only added or overwritten, so each save sends every edit
     * made since init.
     */
    private LinkedHashMap<String, Integer> editedValues;
    /**
     * Archive set by bindArchiveInfo. It is null until the first successful load, which keeps
     * saveRecord from sending anything before then.
     */
    private UserRecordBean.DataBean.ArchiveInfoBean archiveInfo;
    /**
     * The option lists are built on a row's first tap and reused after that.
     */
    private LinkedList<String> allergyOptions;


    /**
     * Passes the archive file id through the fragment arguments so init can read it back.
     */
    public static UserRecordDetailFragment newInstance(int recordFileId) {
        Bundle bundle = new Bundle();
        UserRecordDetailFragment fragment = new UserRecordDetailFragment();
        bundle.putInt("recordFileId", recordFileId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_record_info;
    }

    @Override
    protected void init() {
        editedValues = new LinkedHashMap<>();
        recordService = RxApiService.build().create(RecordService.class);
        staticBeans = new LinkedList<>();
        Bundle arguments = getArguments();
        // Only a positive id is taken; the -1 default and zero leave recordFileId at 0.
        if (null != arguments && arguments.getInt("recordFileId", -1) > 0) {
            recordFileId = arguments.getInt("recordFileId");
        }
        titles = AppContext.getAppContext().getResources().getStringArray(R.array.user_record_title_arr);
        for (String title : titles) {
            StaticBean item = new StaticBean();
            item.title = title;
            item.value = "-";
            staticBeans.add(item);
        }
        adapter = new StaticRecyclerAdapter(staticBeans);
        mRvUserRecordInfo.setAdapter(adapter);
        mRvUserRecordInfo.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRvUserRecordInfo.addItemDecoration(new RecycleItemDivider().
                setDrawLastDivider(true)
        );
        // Positions follow the staticBeans order. Each list is built only while it is still null,
        // so repeated taps reuse it, and positions past 3 do nothing.
        adapter.setOnItemClickListener(new StaticRecyclerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        if (null == heightOptions) {
                            // The range is inclusive, so it gives 201 entries from "50cm" to
                            // "250cm".
                            addHeightRange(50, 250);
                        }
                        showEditPop(position, heightOptions);
                        break;
                    case 1:
                        if (null == weightOptions) {
                            // Gives 146 entries, from "5kg" to "150kg".
                            addWeightRange(5, 150);
                        }
                        showEditPop(position, weightOptions);
                        break;
                    case 2:
                        if (null == maritalOptions) {
                            addMaritalOptions();
                        }
                        showEditPop(position, maritalOptions);
                        break;
                    case 3:
                        if (null == allergyOptions) {
                            addAllergyOptions();
                        }
                        showEditPop(position, allergyOptions);
                        break;
                }
            }
        });
    }

    /**
     * Appends the two allergy choices; onSubmit maps "有" to 1 and the other choice to 0.
     */
    private void addAllergyOptions() {
        if (null == allergyOptions) {
            allergyOptions = new LinkedList<>();
        }
        allergyOptions.add("没有");
        allergyOptions.add("有");
    }

    /**
     * Appends the two marital choices; onSubmit maps "已婚" to 1 and the other choice to 0.
     */
    private void addMaritalOptions() {
        if (null == maritalOptions) {
            maritalOptions = new LinkedList<>();
        }
        maritalOptions.add("已婚");
        maritalOptions.add("未婚");
    }

    private void addHeightRange(int low, int high) {
        if (null == heightOptions) {
            heightOptions = new LinkedList<>();
        }
        for (int i = low; i <= high; i++) {
            // An int formatted with %s gives its decimal digits, so 170 becomes "170cm". The
            // suffix is stripped again in onSubmit before parsing.
            heightOptions.add(String.format("%scm", i));
        }
    }

    /**
     * Works like addHeightRange with a kg suffix, so 60 becomes "60kg".
     */
    private void addWeightRange(int low, int high) {
        if (null == weightOptions) {
            weightOptions = new LinkedList<>();
        }
        for (int i = low; i <= high; i++) {
            weightOptions.add(String.format("%skg", i));
        }
    }

    /**
     * Opens the shared popup for the row given by type, with the given choices. The listener is
     * replaced on every call so that it captures the current type. Its submit handler turns the
     * chosen text back into the int stored in editedValues and writes the text into the row.
     */
    private void showEditPop(final int type, LinkedList<String> list) {
        // A tap while the popup is open is ignored, so its list and listener are not swapped in
        // the middle of a choice.
        if (null != editPop && editPop.isShowing()) {
            return;
        }
        if (null == editPop) {
            editPop = new BaseEditRecordPop<LinkedList<String>>(_mActivity);
        }
        editPop.showAtGravity(Gravity.BOTTOM);
        // Height and weight get true; marital status and allergy are text choices and get false.
        boolean showNumber = type != 2 && type != 3;
        editPop.resetSelection(showNumber);
        editPop.setItems(list);
        editPop.setResultListener(new BaseEditRecordPop.ResultListener() {
            @Override
            public void onCancel() {
                editPop.dismiss();
            }

            @Override
            public void onSubmit(int numberId, String numberTxt) {
                editPop.dismiss();
                // No choice was made: the popup is already closed and nothing is recorded.
                if (TextUtils.isEmpty(numberTxt)) {
                    return;
                }
                String valueId;
                switch (type) {
                    case 0:
                        // Strips the unit added when the list was built, so "170cm" gives 170.
                        // Text in any other form would make parseInt throw.
                        valueId = numberTxt.replaceAll("cm", "");
                        editedValues.put("archiveInfoHeight", Integer.parseInt(valueId));
                        break;
                    case 1:
                        valueId = numberTxt.replaceAll("kg", "");
                        editedValues.put("archiveInfoWeight", Integer.parseInt(valueId));
                        break;
                    case 2:
                        // Any text other than "已婚" counts as 0.
                        valueId = String.valueOf("已婚".equals(numberTxt) ? 1 : 0);
                        editedValues.put("archiveInfoMarital", Integer.parseInt(valueId));
                        break;
                    case 3:
                        valueId = String.valueOf("有".equals(numberTxt) ? 1 : 0);
                        editedValues.put("archiveInfoAllergy", Integer.parseInt(valueId));
                        break;
                }
                // The row shows the chosen text at once, before any save.
                staticBeans.get(type).value = numberTxt;
                adapter.notifyItemChanged(type);
            }
        });
    }

    @Override
    protected void initData() {
        if (recordFileId <= 0) {
            return;
        }
        // Fetches the archive file, turns the response into its DataBean through
        // createTransDataFunc and then takes its archiveInfo. The result is bound on success; a
        // failure is only logged.
        recordService.queryUserRecordFile(recordFileId)
                .map(RxApiService.<UserRecordBean.DataBean>createTransDataFunc())
                .map(new Function<UserRecordBean.DataBean, UserRecordBean.DataBean.ArchiveInfoBean>() {
                    @Override
                    public UserRecordBean.DataBean.ArchiveInfoBean apply(UserRecordBean.DataBean dataBean) throws Exception {
                        return dataBean.archiveInfo;
                    }
                })
                .compose(RxApiService.<UserRecordBean.DataBean.ArchiveInfoBean>scheduleIOMain())
                .subscribe(new BaseObserver<UserRecordBean.DataBean.ArchiveInfoBean>(subscribeTag) {
                    @Override
                    public void onSuccess(UserRecordBean.DataBean.ArchiveInfoBean archiveInfoBean) {
                        bindArchiveInfo(archiveInfoBean);
                    }

                    // A null archive is replaced by an empty bean so the rows still get values.
                    // The bean is kept for saveRecord, and a height of 170 shows as "170cm".
                    public void bindArchiveInfo(UserRecordBean.DataBean.ArchiveInfoBean archiveInfo) {
                        if (null == archiveInfo) {
                            archiveInfo = new UserRecordBean.DataBean.ArchiveInfoBean();
                        }
                        UserRecordDetailFragment.this.archiveInfo = archiveInfo;
                        staticBeans.get(0).value = String.format("%scm", archiveInfo.archiveInfoHeight);
                        staticBeans.get(1).value = String.format("%skg", archiveInfo.archiveInfoWeight);
                        staticBeans.get(2).value = archiveInfo.isMarried() ? "已婚" : "未婚";
                        staticBeans.get(3).value = archiveInfo.isInfoAllergy() ? "有" : "没有";
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        logMessage(msg);
                    }
                });
    }

    /**
     * Switches to another archive file and fetches it. Ids of 0 or less are ignored and the
     * current data stays.
     */
    public void reloadRecord(int recordFileId) {
        if (recordFileId <= 0) {
            return;
        }
        this.recordFileId = recordFileId;
        initData();
    }

    @OnClick(R.id.btn_save_record)
    void saveRecord() {
        // Needs a loaded archive with a non-negative id.
        if (null == archiveInfo || archiveInfo.archiveInfoId < 0) {
            return;
        }
        showLoading(_mActivity, "正在努力保存...");
        // Sends every entry of editedValues for this archive id; the response is used only to tell
        // success from failure.
        recordService.saveUserInfoRecord(archiveInfo.archiveInfoId, editedValues)
                .map(RxApiService.<ObservableEmpty>createTransDataFunc())
                .compose(RxApiService.<ObservableEmpty>scheduleIOMain())
                .subscribe(new BaseObserver<ObservableEmpty>(subscribeTag) {
                    @Override
                    public void onSuccess(ObservableEmpty o) {
                        onRecordSaved(o);
                    }

                    public void onRecordSaved(ObservableEmpty o) {
                        // Waits 1000 ms before closing the loading dialog and reporting success.
                        // Then each field present in editedValues is copied into archiveInfo, so
                        // the kept bean matches what was saved.
                        RxApiService.delay(1000, new RxApiService.DelayCallback() {
                            @Override
                            public void onDelayed() {
                                dismissLoading();
                                logMessage("保存成功！");
                                if (editedValues.get("archiveInfoHeight") != null) {
                                    archiveInfo.archiveInfoHeight = editedValues.get("archiveInfoHeight");
                                }
                                if (editedValues.get("archiveInfoWeight") != null) {
                                    archiveInfo.archiveInfoWeight = editedValues.get("archiveInfoWeight");
                                }
                                if (editedValues.get("archiveInfoAllergy") != null) {
                                    archiveInfo.setInfoAllergy(editedValues.get("archiveInfoAllergy"));
                                }
                                if (editedValues.get("archiveInfoMarital") != null) {
                                    archiveInfo.setMarried(editedValues.get("archiveInfoMarital"));
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // The loading dialog is closed on failure too, and the rows keep their
                        // edited text.
                        dismissLoading();
                        logMessage(msg);
                    }
                });
    }

}
