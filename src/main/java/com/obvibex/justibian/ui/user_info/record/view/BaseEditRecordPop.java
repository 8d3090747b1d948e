/*
 * A popup that shows a list of strings in a looping picker and reports the user's choice to a
 * ResultListener. setItems gives the list both to the picker and to a local copy. On confirm, the
 * picker's selected index is looked up in that copy, and both the index and the string are passed
 * to the listener; cancel only notifies it. The picker field is assigned by
 * BaseEditRecordPop_ViewBinding, so calling setItems or resetSelection before binding would
 * dereference a null field.
 */
package com.obvibex.justibian.ui.user_info.record.view;

import android.content.Context;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.base.BasePopupWindow;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.vision_loop_view.VisionLoopView;

import java.util.List;

public class BaseEditRecordPop<T extends List<String>> extends BasePopupWindow {
    @BindView(R.id.pop_vl_stature)
    protected VisionLoopView<T> mPopVlStature;

    private ResultListener listener;
    private T items;

    public BaseEditRecordPop(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    public void setResultListener(ResultListener resultListener) {
        this.listener = resultListener;
    }

    public void setItems(T items) {
        // A null or empty list is ignored, so the picker and the stored copy keep whatever they
        // held before.
        if (items == null || items.size() == 0) {
            return;
        }
        this.items = items;
        mPopVlStature.setItems(items);
    }

    private String getItemAt(int position) {
        // Returns null when no list has been set or the position is negative, so onSubmit passes a
        // null string in those cases.
        if (items == null || items.size() == 0 || position < 0) { return null; }
        return items.get(position);
    }

    public void resetSelection(boolean numeric) {
        // Only the non-numeric case scrolls the picker back and selects index 0; with numeric set
        // to true the call changes nothing.
        if (!numeric) {
            mPopVlStature.resetScroll();
            mPopVlStature.setCurrentPosition(0);
        }
    }

    @OnClick(R.id.txt_cancel_edt)
    void onCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @OnClick(R.id.txt_confirm_edt)
    void onSubmit() {
        if (listener != null) {
            // The selected index is read twice, once as the reported position and once to look up
            // its string; for example, index 2 of [a, b, c] is reported as (2, "c").
            listener.onSubmit(mPopVlStature.getSelectedItem(), getItemAt(mPopVlStature.getSelectedItem()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_edit_stature;
    }

    public interface ResultListener {
        void onCancel();
        void onSubmit(int position, String data);
    }
}
