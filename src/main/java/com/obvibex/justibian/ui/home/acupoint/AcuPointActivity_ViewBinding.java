/*
 * Binds the radio group and both radio buttons of the acupoint screen to the activity's fields.
 * Each button's checked-state changes are forwarded to checkedAcuPoint or radioBtnChecked. Each
 * button view is kept so that unbind can remove its listener. Unbind then clears the fields and
 * calls the base class's unbind, and a second unbind throws IllegalStateException.
 */
package com.obvibex.justibian.ui.home.acupoint;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.internal.Utils;

import com.obvibex.justibian.base.BaseDefaultToolBarActivity_ViewBinding;
import com.obvibex.justibian.ui.R;

public class AcuPointActivity_ViewBinding extends BaseDefaultToolBarActivity_ViewBinding {
    private AcuPointActivity activity;
    private View             humanAcuPointView;
    private View             symptomView;

    @UiThread
    public AcuPointActivity_ViewBinding(final AcuPointActivity target, View view) {
        super(target, view);
        this.activity = target;
        target.mRagHumanAcuPoint = Utils.findRequiredViewAsType(view, R.id.rag_human_acupoint, "field 'mRagHumanAcuPoint'", RadioGroup.class);
        // The description string is used in the exception message if the view is missing.
        View viewB = Utils.findRequiredView(view, R.id.rad_btn_human_acupoint, "field 'mHumanAcuPoint' and method 'checkedAcuPoint'");
        target.mHumanAcuPoint = Utils.castView(viewB, R.id.rad_btn_human_acupoint, "field 'mHumanAcuPoint'", RadioButton.class);
        this.humanAcuPointView = viewB;
        ((CompoundButton) viewB).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // Fires on both checking and unchecking, so the activity also receives false when the
            // other tab is picked; it acts only on true.
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.checkedAcuPoint(isChecked);
            }
        });
        viewB = Utils.findRequiredView(view, R.id.rad_btn_symptom, "field 'mSymptomRadBtn' and method 'radioBtnChecked'");
        target.mSymptomRadBtn = Utils.castView(viewB, R.id.rad_btn_symptom, "field 'mSymptomRadBtn'", RadioButton.class);
        this.symptomView = viewB;
        ((CompoundButton) viewB).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                target.radioBtnChecked(isChecked);
            }
        });
    }

    @Override
    public void unbind() {
        AcuPointActivity activity = this.activity;
        if (activity == null) {throw new IllegalStateException("Bindings already cleared.");}
        this.activity = null;
        activity.mRagHumanAcuPoint = null;
        activity.mHumanAcuPoint = null;
        activity.mSymptomRadBtn = null;
        ((CompoundButton) this.humanAcuPointView).setOnCheckedChangeListener(null);
        // The listener was removed just above, so the button no longer calls into the activity
        // once its fields are null.
        this.humanAcuPointView = null;
        ((CompoundButton) this.symptomView).setOnCheckedChangeListener(null);
        this.symptomView = null;
        super.unbind();
    }
}
