/*
 * Shows a six-row life-habit editor for one record file and saves the edits. init builds the rows
 * from a string array and the adapter. initData fetches the stored habit record when recordFileId
 * is positive, and showArchiveHabit writes it into the rows. Rows 0 and 1 open an option popup for
 * drink and smoke, and rows 2 to 5 toggle a checkbox. Both paths put numeric codes into
 * habitValues and update habitItems. saveHabit sends habitValues, keyed by field name, under the
 * loaded archiveHabitId, so a load must succeed before any save runs.
 */
package com.obvibex.justibian.ui.user_info.record;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BaseFragment;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.StaticBean;
import com.obvibex.justibian.bean.UserLifeHabitBean;
import com.obvibex.justibian.protocoal.RecordService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.user_info.record.view.BaseEditRecordPop;
import com.obvibex.justibian.view.VisionCheckBox;

import io.reactivex.functions.Function;
import io.reactivex.internal.operators.observable.ObservableEmpty;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class UserRecordLifeHabitFragment extends BaseFragment {

    @BindView(R.id.rv_user_life_habit_info)
    RecyclerView mRvUserLifeHabitInfo;

    private String[] titleArr;
    private RecordService recordService;
    private HabitAdapter habitAdapter;
    /**
     * One StaticBean per title in titleArr. The list index is the row position, which the click,
     * bind and load code all use to pick the habit field.
     */
    private LinkedList<StaticBean> habitItems;
    /**
     * Set only by a successful load. saveHabit reads its archiveHabitId and does nothing while it
     * is null.
     */
    private UserLifeHabitBean.DataBean.ArchiveHabitBean archiveHabit;
    /**
     * One popup shared by both option rows, created on first use.
     */
    private BaseEditRecordPop<LinkedList<String>> editPop;
    private LinkedList<String> drinkOptions;
    private LinkedList<String> smokeOptions;
    /**
     * Map from field name to code for edits made since this fragment was created. Only rows the
     * user changed get an entry, and a later edit of the same row overwrites the earlier one.
     */
    LinkedHashMap<String, Integer> habitValues;
    /**
     * Stays 0 until a positive id arrives, and initData treats 0 as no record and loads nothing.
     */
    private int recordFileId;

    /**
     * The id goes into the arguments bundle so init can read it back.
     */
    public static UserRecordLifeHabitFragment newInstance(int recordFileId) {
        Bundle bundle = new Bundle();
        UserRecordLifeHabitFragment fragment = new UserRecordLifeHabitFragment();
        bundle.putInt("recordFileId", recordFileId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        recordService = RxApiService.build().create(RecordService.class);
        habitItems = new LinkedList<>();
        habitValues = new LinkedHashMap<>();
        initDrinkOptions();
        initSmokeOptions();
        Bundle arguments = getArguments();
        // getInt defaults to -1 here, so a missing or non-positive id leaves recordFileId at 0.
        if (arguments != null && arguments.getInt("recordFileId", -1) > 0) {
            recordFileId = arguments.getInt("recordFileId");
        }
        // showArchiveHabit and the adapter address rows 0 to 5 directly, so this array needs at
        // least six titles.
        titleArr = AppContext.getAppContext().getResources().getStringArray(R.array.user_life_habit_title_arr);
        for (String title : titleArr) {
            StaticBean bean = new StaticBean();
            bean.title = title;
            bean.status = false;
            habitItems.add(bean);
        }
        habitAdapter = new HabitAdapter(R.layout.item_life_habit, habitItems);
        mRvUserLifeHabitInfo.setAdapter(habitAdapter);
        mRvUserLifeHabitInfo.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRvUserLifeHabitInfo.addItemDecoration(new RecycleItemDivider().setDrawLastDivider(true));
    }

    @Override
    protected void initData() {
        if (recordFileId <= 0) {
            return;
        }
        // createTransDataFunc unwraps the response payload and the next map picks archiveHabit.
        // scheduleIOMain is applied before the observer hands the result to showArchiveHabit.
        recordService.queryUserLifeHabit(recordFileId)
                .map(RxApiService.createTransDataFunc())
                .map(new Function<UserLifeHabitBean.DataBean, UserLifeHabitBean.DataBean.ArchiveHabitBean>() {
                    @Override
                    public UserLifeHabitBean.DataBean.ArchiveHabitBean apply(UserLifeHabitBean.DataBean dataBean) throws Exception {
                        return dataBean.archiveHabit;
                    }
                })
                .compose(RxApiService.<UserLifeHabitBean.DataBean.ArchiveHabitBean>scheduleIOMain())
                .subscribe(new BaseObserver<UserLifeHabitBean.DataBean.ArchiveHabitBean>(subscribeTag) {
                    @Override
                    public void onSuccess(UserLifeHabitBean.DataBean.ArchiveHabitBean archiveHabitBean) {
                        showArchiveHabit(archiveHabitBean);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        // A failure is shown, and the rows keep their defaults.
                        Logger.d(TAG, String.format("errCode = %s , errMsg = %s", errCode, errMsg));
                        logMessage(errMsg);
                    }
                });
    }

    private void showArchiveHabit(UserLifeHabitBean.DataBean.ArchiveHabitBean archiveHabit) {
        if (archiveHabit == null) return;
        this.archiveHabit = archiveHabit;
        // Drink codes are 1-based positions in drinkOptions: code 3 gives index 2, the third
        // entry. A code of 0 or less falls back to the first entry.
        habitItems.get(0).value = drinkOptions.get(archiveHabit.archiveHabitDrink > 0 ? archiveHabit.archiveHabitDrink - 1 : 0);
        // Smoke code 1 gives the first smokeOptions text, 2 gives the second, and any other value
        // gives the third.
        habitItems.get(1).value = archiveHabit.archiveHabitSmoke == 1 ? "是" : archiveHabit.archiveHabitSmoke == 2 ? "否" : "已戒烟";
        // Rows 2 to 5 keep their state in status, which fillItem applies to the checkbox.
        habitItems.get(2).status = archiveHabit.isRegularEat();
        habitItems.get(3).status = archiveHabit.isRegularSleep();
        habitItems.get(4).status = archiveHabit.isExcretion();
        habitItems.get(5).status = archiveHabit.isUsedToHypnotics();
        habitAdapter.notifyDataSetChanged();
    }

    public void setRecordFileId(int recordFileId) {
        // Negative ids are ignored. An id of 0 is stored, but initData then returns without
        // loading, and any positive id triggers a fresh load.
        if (recordFileId < 0) return;
        this.recordFileId = recordFileId;
        initData();
    }

    @OnClick(R.id.btn_save_habit)
    void saveHabit() {
        // Without a loaded record there is no id to save under, so the tap does nothing and no
        // loading dialog appears.
        if (archiveHabit == null || archiveHabit.archiveHabitId < 0) {
            return;
        }
        // Both result paths dismiss this dialog: onSaved on success and onFail on failure.
        showLoading(_mActivity, "正在努力保存...");
        recordService.saveUserHabitInfoRecord(archiveHabit.archiveHabitId, habitValues)
                .map(RxApiService.<ObservableEmpty>createTransDataFunc())
                .compose(RxApiService.<ObservableEmpty>scheduleIOMain())
                .subscribe(new BaseObserver<ObservableEmpty>(subscribeTag) {
                    @Override
                    public void onSuccess(ObservableEmpty empty) {
                        onSaved(empty);
                    }

                    @Override
                    public void onFail(int errCode, String errMsg) {
                        dismissLoading();
                        logMessage(errMsg);
                    }

                    private void onSaved(ObservableEmpty empty) {
                        dismissLoading();
                        UserRecordLifeHabitFragment.this.logMessage("保存成功！");
                    }
                });
    }

    /**
     * Each call refills the list with the four entries. The list order sets the 1-based drink codes.
     */
    private void initDrinkOptions() {
        if (drinkOptions == null) {
            drinkOptions = new LinkedList<>();
        }
        drinkOptions.clear();
        drinkOptions.add("从不");
        drinkOptions.add("经常");
        drinkOptions.add("偶尔");
        drinkOptions.add("每天");
    }

    /**
     * List order sets the 1-based smoke codes, which match the texts chosen in showArchiveHabit.
     */
    private void initSmokeOptions() {
        if (smokeOptions == null) {
            smokeOptions = new LinkedList<>();
        }
        smokeOptions.clear();
        smokeOptions.add("是");
        smokeOptions.add("否");
        smokeOptions.add("已戒烟");
    }

    private void showOptionPicker(final int type, LinkedList<String> options) {
        // A tap while the popup is open is ignored, so a second picker never stacks on the first.
        if (editPop != null && editPop.isShowing()) return;
        if (editPop == null) {
            editPop = new BaseEditRecordPop<>(_mActivity);
        }
        editPop.showAtGravity(Gravity.BOTTOM);
        // Selection is reset and the items are swapped on every open because the same popup serves
        // both rows.
        editPop.resetSelection(false);
        editPop.setItems(options);
        // The listener is replaced on each open, so onSubmit always sees the type of the row that
        // opened it.
        editPop.setResultListener(new BaseEditRecordPop.ResultListener() {
            @Override
            public void onCancel() {
                editPop.dismiss();
            }

            @Override
            public void onSubmit(int position, String vaule) {
                editPop.dismiss();
                // A cancelled or empty pick leaves both the map and the row unchanged.
                if (position < 0 || TextUtils.isEmpty(vaule)) {
                    return;
                }
                switch (type) {
                    case 0:
                        // Stores position plus 1: picking the third drink entry, position 2,
                        // records code 3, the same code showArchiveHabit turns back into that
                        // entry.
                        habitValues.put("archiveHabitDrink", position + 1);
                        break;
                    case 1:
                        habitValues.put("archiveHabitSmoke", position + 1);
                        break;
                    default:
                        break;
                }
                // type is also the row index, 0 for drink and 1 for smoke, so the chosen text
                // lands in the row that was tapped.
                habitItems.get(type).value = vaule;
                habitAdapter.notifyItemChanged(type);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_record_life_habit;
    }

    private class HabitAdapter extends RecycleAdapter<LinkedList<StaticBean>, StaticBean> {

        HabitAdapter(int mLayoutId, LinkedList<StaticBean> beanList) {
            super(mLayoutId, beanList);
        }

        /**
         * Taps on child views take the same path as a tap on the row.
         */
        @Override
        public void onChildClick(int position, View view) {
            onItemClick(position);
        }

        @Override
        public void onItemClick(int position) {
            super.onItemClick(position);
            RecycleViewHolder childViewHolder = (RecycleViewHolder) mRvUserLifeHabitInfo.findViewHolderForAdapterPosition(position);
            // Rows above 1 are checkbox rows, while rows 0 and 1 open the picker with their own
            // option list.
            if (position > 1) {
                VisionCheckBox checkBox = (VisionCheckBox) childViewHolder.findView(R.id.item_rdbtn_life_habit);
                checkBox.setChecked(!checkBox.isChecked());
                // The new state also goes into habitItems, so rebinding the row keeps it.
                habitItems.get(position).status = checkBox.isChecked();
                // Checked is stored as 1 and unchecked as 2, so turning on row 3 puts
                // archiveHabitSleep = 1.
                int value = checkBox.isChecked() ? 1 : 2;
                switch (position) {
                    case 2:
                        habitValues.put("archiveHabitEat", value);
                        break;
                    case 3:
                        habitValues.put("archiveHabitSleep", value);
                        break;
                    case 4:
                        habitValues.put("archiveHabitExcretion", value);
                        break;
                    case 5:
                        habitValues.put("archiveHabitMedicine", value);
                        break;
                    default:
                        break;
                }
            } else if (position == 0) {
                showOptionPicker(position, drinkOptions);
            } else {
                showOptionPicker(position, smokeOptions);
            }
        }

        @Override
        public void fillItem(RecycleViewHolder<StaticBean> helper, int position, StaticBean bean) {
            helper.setText(R.id.txt_item_life_habit_title, bean.title);
            helper.findView(R.id.img_item_right_arrow).setVisibility(position > 1 ? View.GONE : View.VISIBLE);
            helper.findView(R.id.txt_item_static_label_desc).setVisibility(position > 1 ? View.GONE : View.VISIBLE);
            helper.findView(R.id.item_rdbtn_life_habit).setVisibility(position > 1 ? View.VISIBLE : View.GONE);
            if (position > 1) {
                ((VisionCheckBox) helper.findView(R.id.item_rdbtn_life_habit)).setChecked(bean.status);
            } else {
                helper.setText(R.id.txt_item_static_label_desc, bean.value);
            }
        }
    }
}
