/*
 * Shows a five-row form for changing an existing record passed in the "recordFile" extra, and
 * sends only the changed fields to the record service when the toolbar's right action is tapped.
 * onToolBarReady builds the list and adapter, then initContentView copies the archive into the
 * rows and into the relation, gender and year, month and day fields. Popups for name, birthday and
 * phone write back to rows, and the gender buttons write the gender field. Save compares the
 * current values with the archive, and on success copies the sent values into it, making it the
 * baseline for the next save. The activity stays open after saving; leaving it returns the
 * archive.
 */
package com.obvibex.justibian.ui.user_info.record.user_record;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import butterknife.BindView;

import com.obvibex.justibian.util.DateUtil;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BaseDefaultToolBarActivity;
import com.obvibex.justibian.base.BaseObserver;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;
import com.obvibex.justibian.base.RxApiService;
import com.obvibex.justibian.bean.RecordFileBean;
import com.obvibex.justibian.bean.StaticBean;
import com.obvibex.justibian.protocoal.RecordService;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.ui.user_info.record.UserRecordActivity;
import com.obvibex.justibian.ui.user_info.record.view.BaseEditTxtPop;
import com.obvibex.justibian.view.BirthdayPop;
import com.obvibex.justibian.view.VisionTextView;

import io.reactivex.internal.operators.observable.ObservableEmpty;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class EditRecordActivity extends BaseDefaultToolBarActivity {

    @BindView(R.id.rv_record_editor)
    RecyclerView mRvRecordEditor;
    private BaseEditTxtPop textEditPop;
    private LinkedHashMap<String, String> params;

    /**
     * Starts from the archive and is changed by the gender buttons.
     */
    private int gender;
    /**
     * Set from the archive's record type name; row 0 has no click case, so nothing on this screen
     * changes it.
     */
    private String relation;
    private BirthdayPop birthdayPop;
    /**
     * Birthday fields: 1900, 1, 1 when the archive has no birthday, then updated by the picker.
     */
    private int year;
    private int month;
    private int day;
    private RecordService recordService;


    private String[] titles;
    private LinkedList<StaticBean> items;
    private EditRecordAdapter adapter;
    /**
     * The record as last saved; null when the intent carries no record.
     */
    private RecordFileBean.DataBean.ArchiveListBean archive;

    /**
     * Binds rows as the add form does, except that rows 0 and 2 never show an arrow and row 4 is
     * locked when the relation is "自己".
     */
    private class EditRecordAdapter extends RecycleAdapter<LinkedList<StaticBean>, StaticBean> {
        EditRecordAdapter(int layoutId, LinkedList<StaticBean> items) {
            super(layoutId, items);
        }

        @Override
        public void fillItem(RecycleViewHolder<StaticBean> helper, int position, StaticBean item) {
            helper.setText(R.id.txt_item_record_title, item.title);
            // 与关系
            if (position == 0)
                ((VisionTextView) helper.findView(R.id.txt_item_record_title)).setTextColor(getResources().getColor(R.color.c9a9a9a));
            // Row 2's value, when set, must be "0" or "1", the index of the gender button to select.
            if (position == 2) {
                LinearLayoutCompat rgGender = (LinearLayoutCompat) helper.findView(R.id.rg_gender);
                if (item.value != null) {
                    View view = rgGender.getChildAt(Integer.parseInt(item.value));// 默认选中的item
                    view.setSelected(true);
                }
                rgGender.setVisibility(View.VISIBLE);
                helper.findView(R.id.img_item_right_arrow).setVisibility(View.GONE);
                helper.findView(R.id.txt_item_static_label_desc).setVisibility(View.GONE);
            } else {
                if (position != 1)
                    helper.findView(R.id.img_item_right_arrow).setVisibility(View.VISIBLE);
                helper.setText(R.id.txt_item_static_label_desc, item.value);
                helper.findView(R.id.rg_gender).setVisibility(View.GONE);
                helper.findView(R.id.txt_item_static_label_desc).setVisibility(View.VISIBLE);
            }
            // This line settles the arrow for every row after the branch above, hiding it for rows
            // 0 and 2 and showing it elsewhere.
            helper.findView(R.id.img_item_right_arrow).setVisibility((position == 0 || position == 2) ? View.GONE : View.VISIBLE);

            // Row 4 is greyed and loses its arrow when row 0 is "自己"; onItemClick refuses the
            // phone edit in the same case.
            if (position == 4 && "自己".equalsIgnoreCase(items.get(0).value)) {
                ((VisionTextView) helper.findView(R.id.txt_item_record_title)).setTextColor(getResources().getColor(R.color.c9a9a9a));
                helper.findView(R.id.img_item_right_arrow).setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(int position) {
            // Rows 0 and 2 have no case: the relation cannot be changed here, and gender arrives
            // through onChildClick.
            switch (position) {
                case 1:
                    // 姓名输入
                    showTextEditPop(1, 15, items.get(1).value, false);
                    break;
                case 3:
                    // 生日选择
                    showBirthdayPop(3);
                    break;
                case 4:
                    // 联系电话
                    if (archive.getRecordTypeName().equalsIgnoreCase("自己"))// 如是自建档案
                        return;
                    showTextEditPop(4, 11, items.get(4).value, true);
                    break;
            }
        }

        @Override
        public void onChildClick(int position, View childView) {
            // Finds the row's holder by using position as the RecyclerView child index.
            RecycleViewHolder holder = (RecycleViewHolder) mRvRecordEditor.getChildViewHolder(mRvRecordEditor.getChildAt(position));
            switch (childView.getId()) {
                // Selecting one gender button deselects the other; the gender field is compared
                // with the archive on save.
                case R.id.rbtn_gender_female:
                    gender = 1;
                    childView.setSelected(true);
                    LinearLayoutCompat genderGroup = (LinearLayoutCompat) holder.findView(R.id.rg_gender);
                    genderGroup.getChildAt(0).setSelected(false);
                    break;
                case R.id.rbtn_gender_male:
                    gender = 0;
                    childView.setSelected(true);
                    LinearLayoutCompat gender1 = (LinearLayoutCompat) holder.findView(R.id.rg_gender);
                    gender1.getChildAt(1).setSelected(false);
                    break;
                // Other child views act like a tap on the row.
                default:
                    onItemClick(position);
                    break;
            }
        }
    }

    @Override
    protected void onToolBarReady() {
        // items and params are created before the adapter and before initContentView fills them.
        super.onToolBarReady();
        setTitleRes(R.string.str_record_edit);
        setTitleResWithColor(R.string.str_save, R.color.c4c4c4c);
        items = new LinkedList<>();
        params = new LinkedHashMap<>();
        recordService = RxApiService.build().create(RecordService.class);
        // 初始化适配器
        adapter = new EditRecordAdapter(R.layout.item_edit_record, items);
        mRvRecordEditor.setAdapter(adapter);
        mRvRecordEditor.setLayoutManager(new LinearLayoutManager(this));
        mRvRecordEditor.addItemDecoration(new RecycleItemDivider().setDrawLastDivider(true));
        initContentView();
    }

    private void initContentView() {
        Intent intent = getIntent();
        // Without the extra the list stays empty and archive stays null, so save just finishes the
        // activity.
        if (intent == null || !intent.hasExtra("recordFile"))
            return;
        archive = intent.getParcelableExtra("recordFile");
        titles = getResources().getStringArray(R.array.user_inf_record_editor_title);
        for (String title : titles) {
            StaticBean bean = new StaticBean();
            bean.title = title;
            items.add(bean);
        }
        // A null archive leaves rows that show titles only.
        if (archive == null)
            return;

        relation = archive.getRecordTypeName();
        gender = archive.getGender();
        items.get(0).value = relation;
        items.get(1).value = archive.archiveName;
        // Row 2 holds the gender as "0" or "1" so fillItem can select that button index.
        items.get(2).value = String.valueOf(archive.getGender());
        Logger.d(tag, "传入的生日：" + archive.archiveBirthday);
        if (TextUtils.isEmpty(archive.archiveBirthday)) {
            year = 1900;
            month = 01;
            day = 01;
        } else {
            Date date = DateUtil.parseDate(archive.archiveBirthday);
            year = DateUtil.getYear(date);
            month = DateUtil.getMonth(date);
            day = DateUtil.getDayOfMonth(date);
        }

        // Row 3 and archiveBirthday both take the zero-padded form, e.g. 1990, 3, 5 gives
        // "1990-03-05", so save compares against a string in the format it builds.
        items.get(3).value = String.format("%s-%02d-%02d", year, month, day);
        archive.archiveBirthday = items.get(3).value;
        items.get(4).value = archive.archiveMobile;
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示文本编辑界面
     *
     * @param position      列表下标
     * @param maxLength     最大长度，
     * @param initTxt       初始化文本
     * @param isTelOrNumber 是否是电话或者数字,默认是文本
     */
    private void showTextEditPop(int position, int maxLength, String initTxt, boolean isTelOrNumber) {
        // A tap while the popup is already open is ignored rather than reopening it.
        if (textEditPop != null && textEditPop.isShowing()) {
            return;
        }
        if (textEditPop == null)
            textEditPop = new BaseEditTxtPop(this);
        textEditPop.showAtGravity(Gravity.BOTTOM);
        textEditPop.setMaxLength(maxLength);
        textEditPop.setPhoneRequired(isTelOrNumber);
        textEditPop.setText(initTxt);
        // The listener is replaced on every show, so saved text goes to the row of the latest
        // call.
        textEditPop.setListener(new BaseEditTxtPop.TextListener() {

            @Override
            public void onTextSaved(String saved) {
                // Empty input is dropped and the row keeps its previous value.
                if (TextUtils.isEmpty(saved))
                    return;
                items.get(position).value = saved;
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 显示生日选择弹框
     *
     * @param position 位置
     */
    private void showBirthdayPop(int position) {
        if (birthdayPop != null && birthdayPop.isShowing()) {
            return;
        }
        if (birthdayPop == null)
            birthdayPop = new BirthdayPop(this);
        birthdayPop.showAtGravity(Gravity.BOTTOM);
        // Today's date goes to the picker first, then the current year, month and day fields as
        // its starting selection.
        birthdayPop.setDate(DateUtil.getCurrentYear(), DateUtil.getCurrentMonth(), DateUtil.getCurrentDay());
        // 默认值
        birthdayPop.setInitData(year, month, day);
        birthdayPop.setOnBirthdayListener(new BirthdayPop.OnBirthdaySelectedListener() {

            @Override
            public void onBirthdaySelected(int year, int month, int day) {
                birthdayPop.dismiss();
                EditRecordActivity.this.year = year;
                EditRecordActivity.this.month = month;
                EditRecordActivity.this.day = day;
                // The row shows an unpadded label, e.g. "1990年-3月-5日", while save builds its date
                // from the fields.
                items.get(3).value = String.format("%s年-%s月-%s日", year, month, day);
                adapter.notifyItemChanged(position);
            }
        });
    }


    /**
     * 保存档案
     */
    @Override
    protected void onRightIconClick() {
        // A missing archive or a negative record id ends the screen without any request.
        if (archive == null || archive.getRecordId() < 0) {
            finish();
            return;
        }

        showLoading(this, "正在保存中...");
        // params holds only what differs from the archive as last saved, so a value from a failed
        // save that was changed back is not sent.
        params.clear();
        boolean dataChanged = false;

        // 判断传过来的和当前的值，有改变改变，就更新

        if (!relation.equalsIgnoreCase(archive.archiveRelation)) {
            params.put("archiveRelation", relation);
            dataChanged = true;
        }
        if (!items.get(1).value.equalsIgnoreCase(archive.archiveName)) {
            params.put("archiveName", items.get(1).value);
            dataChanged = true;
        }
        if (gender != archive.getGender()) {
            params.put("archiveGender", String.valueOf(gender));
            dataChanged = true;
        }
        // The birthday is sent when the built date is not found inside archiveBirthday: with
        // "1990-03-05" stored and 1990, 3, 6 picked, "1990-03-06" is not contained and goes out.
        // An empty stored birthday sends nothing.
        if (year != 0) {
            String birthday = String.format("%s-%02d-%02d", year, month, day);
            if (!TextUtils.isEmpty(archive.archiveBirthday) && !archive.archiveBirthday.contains(birthday)) {
                params.put("archiveBirthday", birthday);
                dataChanged = true;
            }
        }
        if (!items.get(4).value.equalsIgnoreCase(archive.archiveMobile)) {
            params.put("archiveMobile", items.get(4).value);
            dataChanged = true;
        }

        // With nothing changed no request is made; the loading view shows for 500 ms before the
        // notice.
        if (!dataChanged) {
            RxApiService.delay(500, new RxApiService.DelayCallback() {
                @Override
                public void onDelayed() {
                    hiddenLoading();
                    showToast("未做修改呢！");
                }
            });
            return;
        }

        recordService.updateRecord(archive.getRecordId(), params)
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver<ObservableEmpty>(tag) {
                    @Override
                    public void onSuccess(ObservableEmpty result) {
                        // Only the keys that were sent are copied into the archive, so it becomes
                        // the baseline for the next comparison and for the result returned on
                        // back.
                        if (params.containsKey("archiveRelation"))
                            archive.archiveRelation = params.get("archiveRelation");
                        if (params.containsKey("archiveName"))
                            archive.archiveName = params.get("archiveName");
                        if (params.containsKey("archiveGender"))
                            archive.archiveGender = Integer.parseInt(params.get("archiveGender"));
                        if (params.containsKey("archiveBirthday"))
                            archive.archiveBirthday = params.get("archiveBirthday");
                        if (params.containsKey("archiveMobile"))
                            archive.archiveMobile = params.get("archiveMobile");
                        RxApiService.delay(500, new RxApiService.DelayCallback() {
                            @Override
                            public void onDelayed() {
                                hiddenLoading();
                                showToast("修改成功！");
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure the archive is untouched, so the next save compares against
                        // the same baseline and resends the changes.
                        hiddenLoading();
                        showToast(errorMsg);
                    }
                });

    }

    @Override
    protected void onBackIconClick() {
        // The toolbar back icon goes through onBackPressed, so both exits return the same result.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Every back exit returns RESULT_OK with the archive as last saved. It is null
        // when no record was passed.
        Intent data = new Intent(this, UserRecordActivity.class);
        data.putExtra("recordFile", archive);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected int getContentLayoutId() {
        // AddRecordActivity uses this same layout.
        return R.layout.activity_edit_record;
    }
}
