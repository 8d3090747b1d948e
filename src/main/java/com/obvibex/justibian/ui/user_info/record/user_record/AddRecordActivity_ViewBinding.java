/*
 * Binds the record list view into AddRecordActivity on construction and clears it on unbind; the
 * lookup requires the view to exist in source. unbind works once: a second call finds the activity
 * reference already cleared and throws.
 */
package com.obvibex.justibian.ui.user_info.record.user_record;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;

public class AddRecordActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {

    private AddRecordActivity activity;

    @UiThread
    public AddRecordActivity_ViewBinding(AddRecordActivity activity, View source) {
        super(activity, source);
        this.activity = activity;
        activity.mRvRecordEditor= Utils.findRequiredViewAsType(source, R.id.rv_record_editor, "field 'mRvRecordEditor'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        AddRecordActivity activity = this.activity;

        if (activity == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Clearing the reference first is what makes a repeated unbind fail fast.
        this.activity = null;
        activity.mRvRecordEditor = null;
        super.unbind();
    }
}
