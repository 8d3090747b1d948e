/*
 * Shows a five-row form for creating a record (relation, name, gender, birthday and phone), seeded
 * from stored user preferences, and posts it to the record service when the toolbar's right action
 * is tapped. onToolBarReady builds the list and adapter, then initContentView fills the rows. Row
 * taps open a bottom popup (relation picker, text editor or birthday picker) whose callback writes
 * the row value and refreshes that row. Relation, gender and the birthday year, month and day are
 * also held in fields, and save reads those fields, taking only name and phone from rows 1 and 4.
 * On success the new record id is set on the archive, which is returned as the result before the
 * activity finishes.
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
import com.obvibex.justibian.util.PreferenceStore;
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
import com.obvibex.justibian.ui.consult.FreeConsultActivity;
import com.obvibex.justibian.ui.user_info.record.view.BaseEditRecordPop;
import com.obvibex.justibian.ui.user_info.record.view.BaseEditTxtPop;
import com.obvibex.justibian.view.BirthdayPop;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class AddRecordActivity extends BaseDefaultToolBarActivity {

    @BindView(R.id.rv_record_editor)
    RecyclerView mRvRecordEditor;
    /**
     * Created on first use and reused for both the name row and the phone row.
     */
    private BaseEditTxtPop textEditPop;
    /**
     * Request body for the add call, reused across saves.
     */
    private LinkedHashMap<String, String> params;

    /**
     * 0 or 1, set by the gender buttons; it starts at 0, matching row 2's initial "0".
     */
    private int gender;
    /**
     * Default relation shown in row 0 and sent unless the picker changes it.
     */
    private String relation = "父母";
    private BaseEditRecordPop<LinkedList<String>> relationPop;
    /**
     * Null until row 0 is first tapped, then built once by initToolBar and kept.
     */
    private LinkedList<String> relations;
    private BirthdayPop birthdayPop;
    /**
     * Save formats year, month and day into archiveBirthday. They start from the stored birthday,
     * or 1900-01-01 when none is stored, until a date is picked.
     */
    private int year;
    private int month;
    private int day;
    private RecordService recordService;


    private String[] titles;
    /**
     * Backing list of the adapter; rows are addressed by index, 0 to 4.
     */
    private LinkedList<StaticBean> items;
    private AddRecordAdapter adapter;
    /**
     * Built in initContentView with only the name set, filled on save and returned to the caller
     * on success.
     */
    private RecordFileBean.DataBean.ArchiveListBean archive;

    /**
     * Binds each row and routes taps; row 2 shows the gender buttons in place of a value text and
     * arrow, and every other row shows its value text.
     */
    private class AddRecordAdapter extends RecycleAdapter<LinkedList<StaticBean>, StaticBean> {
        AddRecordAdapter(int layoutId, LinkedList<StaticBean> items) {
            super(layoutId, items);
        }

        @Override
        public void fillItem(RecycleViewHolder<StaticBean> helper, int position, StaticBean item) {
            helper.setText(R.id.txt_item_record_title, item.title);

            // item.value must parse as an int child index of the gender group: "0" selects the
            // first child (gender 0) and "1" the second (gender 1), as the click handlers pair
            // them.
            if (position == 2) {
                LinearLayoutCompat rgGender = (LinearLayoutCompat) helper.findView(R.id.rg_gender);
                View view = rgGender.getChildAt(Integer.parseInt(item.value));
                view.setSelected(true);
                rgGender.setVisibility(View.VISIBLE);
                helper.findView(R.id.img_item_right_arrow).setVisibility(View.GONE);
                helper.findView(R.id.txt_item_static_label_desc).setVisibility(View.GONE);
            } else {
                // Row 1 leaves the arrow's visibility as it is; the other value rows make it
                // visible.
                if (position != 1)
                    helper.findView(R.id.img_item_right_arrow).setVisibility(View.VISIBLE);
                helper.setText(R.id.txt_item_static_label_desc, item.value);
                helper.findView(R.id.rg_gender).setVisibility(View.GONE);
                helper.findView(R.id.txt_item_static_label_desc).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemClick(int position) {
            // Row 2 has no case, because gender changes arrive through onChildClick instead.
            switch (position) {
                case 0:
                    // The relation list is built lazily on the first tap of row 0 and reused on
                    // later taps.
                    if (relations == null)
                        initToolBar();
                    showRelationPop(position, relations);
                    break;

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
                    showTextEditPop(4, 11, items.get(4).value, true);
                    break;
            }
        }

        @Override
        public void onChildClick(int position, View childView) {
            // Finds the row's holder by using position as the RecyclerView child index.
            RecycleViewHolder holder = (RecycleViewHolder) mRvRecordEditor.getChildViewHolder(mRvRecordEditor.getChildAt(position));
            switch (childView.getId()) {
                // Choosing one gender button deselects the other, so only the tapped one stays
                // selected; the gender field is what save sends.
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
                // Taps on any other child view behave like a tap on the row itself.
                default:
                    onItemClick(position);
                    break;
            }
        }
    }


    @Override
    protected void onToolBarReady() {
        // items and params must exist before the adapter is built on items and before
        // initContentView fills them.
        super.onToolBarReady();
        setTitleRes(R.string.str_record_edit);
        setTitleResWithColor(R.string.str_save, R.color.c4c4c4c);
        items = new LinkedList<>();
        params = new LinkedHashMap<>();
        recordService = RxApiService.build().create(RecordService.class);
        // 初始化适配器
        adapter = new AddRecordAdapter(R.layout.item_edit_record, items);
        mRvRecordEditor.setAdapter(adapter);
        mRvRecordEditor.setLayoutManager(new LinearLayoutManager(this));
        mRvRecordEditor.addItemDecoration(new RecycleItemDivider().setDrawLastDivider(true));
        initContentView();
    }

    /**
     * Expects the title array to hold at least five entries, since rows 0 to 4 are written by
     * index.
     */
    private void initContentView() {
        titles = getResources().getStringArray(R.array.user_inf_record_editor_title);
        for (String title : titles) {
            StaticBean bean = new StaticBean();
            bean.title = title;
            items.add(bean);
        }

        archive = new RecordFileBean.DataBean.ArchiveListBean();
        archive.archiveName = PreferenceStore.getUserNickName();

        items.get(0).value = relation;
        items.get(1).value = archive.archiveName;
        // Row 2 starts at "0", selecting the first gender button to match gender's default of 0.
        items.get(2).value = "0";
        items.get(3).value = PreferenceStore.getBirthday();
        // With no stored birthday the fields become 1900, 1, 1 and row 3 shows "1900-01-01";
        // otherwise row 3 shows the stored string unchanged and the fields come from parsing it.
        if (TextUtils.isEmpty(PreferenceStore.getBirthday())) {
            year = 1900;
            month = 01;
            day = 01;
            items.get(3).value = String.format("%s-%02d-%02d", year, month, day);
        } else {
            Date date = DateUtil.parseDate(PreferenceStore.getBirthday());
            year = DateUtil.getYear(date);
            month = DateUtil.getMonth(date);
            day = DateUtil.getDayOfMonth(date);
        }
        items.get(4).value = PreferenceStore.getPhone();
        // One full refresh once every row has its value.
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
                AddRecordActivity.this.year = year;
                AddRecordActivity.this.month = month;
                AddRecordActivity.this.day = day;
                // The row shows an unpadded label, e.g. 1990, 3, 5 gives "1990年-3月-5日", while save
                // builds its date from the fields, not from this text.
                items.get(3).value = String.format("%s年-%s月-%s日", year, month, day);
                adapter.notifyItemChanged(position);
            }
        });
    }


    /**
     * 初始化关系选项列表
     */
    private void initToolBar() {
        // Builds the relation choices from the string array and drops its first entry.
        relations = new LinkedList<>();
        relations.addAll(Arrays.asList(getResources().getStringArray(R.array.record_relation_arr)));
        relations.remove(0);
    }

    private void showRelationPop(int position, LinkedList<String> items) {
        if (relationPop != null && relationPop.isShowing()) {
            return;
        }
        if (relationPop == null)
            relationPop = new BaseEditRecordPop<>(this);
        relationPop.showAtGravity(Gravity.BOTTOM);
        // The same list instance is passed on every show, since relations is built only once.
        relationPop.setItems(items);
        relationPop.resetSelection(false);
        relationPop.setResultListener(new BaseEditRecordPop.ResultListener() {


            @Override
            public void onCancel() {
                relationPop.dismiss();
            }

            @Override
            public void onSubmit(int i, String item) {
                relationPop.dismiss();
                // A negative index or an empty item means nothing was chosen, so the relation and
                // row 0 stay as they were.
                if (i < 0 || TextUtils.isEmpty(item))
                    return;

                AddRecordActivity.this.relation = item;
                AddRecordActivity.this.items.get(position).value = item;
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 保存档案
     */
    @Override
    protected void onRightIconClick() {
        showLoading(this, "正在保存中...");
        // All five keys are put on every save, so a retry after a failure overwrites the earlier
        // values in the reused map.
        params.put("archiveRelation", relation);
        params.put("archiveName", items.get(1).value);
        params.put("archiveGender", String.valueOf(gender));

        // Zero-padded: 1990, 3, 5 gives "1990-03-05".
        String birthday = String.format("%s-%02d-%02d", year, month, day);
        params.put("archiveMobile", items.get(4).value);
        params.put("archiveBirthday", birthday);

        // The archive mirrors the sent values so the caller receives the same data that was
        // posted.
        archive.archiveRelation = relation;
        archive.archiveName = items.get(1).value;
        archive.archiveGender = gender;
        archive.archiveBirthday = birthday;
        archive.archiveMobile = items.get(4).value;

        recordService.addUserRecord(params)
                .map(RxApiService.createTransDataFunc())
                .compose(RxApiService.scheduleIOMain())
                .subscribe(new BaseObserver<String>(tag) {
                    @Override
                    public void onSuccess(String recordId) {
                        // The result is delivered after a 500 ms delay, and the loading view stays
                        // up until then.
                        RxApiService.delay(500, new RxApiService.DelayCallback() {
                            @Override
                            public void onDelayed() {
                                hiddenLoading();
                                showToast("创建成功！");
                                Intent data = new Intent(AddRecordActivity.this, FreeConsultActivity.class);
                                // recordId must be a decimal integer string; Integer.parseInt
                                // throws otherwise.
                                archive.setRecordId(Integer.parseInt(recordId));
                                data.putExtra("recordFile", archive);
                                setResult(Activity.RESULT_OK, data);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        // On failure the activity stays open with the entered values, so saving
                        // can be tried again.
                        hiddenLoading();
                        showToast(errorMsg);
                    }
                });

    }

    @Override
    protected int getContentLayoutId() {
        // EditRecordActivity uses this same layout.
        return R.layout.activity_edit_record;
    }
}
