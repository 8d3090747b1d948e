/*
 * Inflates view_header_expert through BaseViewGroup and exposes only a way to set its expert
 * checkbox, which the matching view binding places in mCbHeaderExpert.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;

import com.obvibex.justibian.R;
import com.obvibex.justibian.base.BaseViewGroup;

public class ExpertHeaderView extends BaseViewGroup {

    @BindView(R.id.cb_header_expert)
    VisionCheckBox mCbHeaderExpert;

    public ExpertHeaderView(Context context) {
        super(context);
    }

    public ExpertHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_header_expert;
    }

    public void setChecked(boolean checked){
        mCbHeaderExpert.setChecked(checked);
    }
}
