/*
 * Binds the record screen's spinner, three tab radio buttons, radio group and fragment container
 * into the activity's fields, on top of the base toolbar binding. The constructor lets the base
 * class bind first; unbind clears this class's fields and then calls the base unbind. No listeners
 * are attached here: the activity sets its own on the radio group and spinner in onToolBarReady,
 * after these fields are filled.
 */
package com.obvibex.justibian.ui.user_info.record;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionSpinner;

public class UserRecordActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private UserRecordActivity target;

    @UiThread
    public UserRecordActivity_ViewBinding(UserRecordActivity target, View source) {
        // The base toolbar views are bound before the subclass fields, and the order is reversed
        // in unbind.
        super(target, source);
        this.target = target;

        // Each lookup checks both the id and the class, so a layout that is missing one of these
        // ids, or uses another view type for it, fails here rather than later in the activity.
        target.mSpinnerUserRecord = Utils.findRequiredViewAsType(source, R.id.spinner_user_record, "field 'mSpinnerUserRecord'",VisionSpinner.class);
        target.mRbtnUserInfo = Utils.findRequiredViewAsType(source, R.id.rbtn_user_info, "field 'mRbtnUserInfo'",RadioButton.class);
        target.mRbtnUserLifeHabit = Utils.findRequiredViewAsType(source, R.id.rbtn_user_life_habit, "field 'mRbtnUserLifeHabit'",RadioButton.class);
        target.mRbtnUserHealthHistory = Utils.findRequiredViewAsType(source, R.id.rbtn_user_health_history, "field 'mRbtnUserHealthHistory'",RadioButton.class);
        target.mRgUserRecordDetailContainer = Utils.findRequiredViewAsType(source, R.id.rg_user_record_detail_container, "field 'mRgUserRecordDetailContainer'",RadioGroup.class);
        target.mFlUserRecordDetailContainer = Utils.findRequiredViewAsType(source, R.id.fl_user_record_detail_container, "field 'mFlUserRecordDetailContainer'",FrameLayout.class);
    }

    @Override
    public void unbind() {
        UserRecordActivity target = this.target;
        // A second unbind throws, because the target field was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSpinnerUserRecord = null;
        target.mRbtnUserInfo = null;
        target.mRbtnUserLifeHabit = null;
        target.mRbtnUserHealthHistory = null;
        target.mRgUserRecordDetailContainer = null;
        target.mFlUserRecordDetailContainer = null;

        // The base unbind runs last, after this class's fields are cleared.
        super.unbind();
    }
}
