/*
 * Shows one expert's thumbnail, name, type, department and description from the view_expert
 * layout. After the base setup runs, it hides the choose checkbox and sets the department text's
 * size and color in code from dimension and color resources. No data binding happens here; callers
 * fill the bound children directly.
 */
package com.obvibex.justibian.ui.home.search;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;

import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.base.BaseViewGroup;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionCheckBox;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionTextView;

/**
 * show expert view
 *
 */
class ExpertView extends BaseViewGroup {

    @BindView(R.id.img_item_expert_thumb)
    VisionImageView mImgItemExpertThumb;

    @BindView(R.id.txt_item_expert_name)
    VisionTextView mTxtItemExpertName;

    @BindView(R.id.txt_item_expert_type)
    VisionTextView mTxtItemExpertType;

    @BindView(R.id.item_rdbtn_choose_expert)
    VisionCheckBox mItemRdbtnChooseExpert;

    @BindView(R.id.txt_item_expert_department)
    VisionTextView mTxtItemExpertDepartment;

    @BindView(R.id.txt_item_expert_desc)
    VisionTextView mTxtItemExpertDesc;

    public ExpertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        // GONE also removes the checkbox's space from the row, not just its drawing.
        mItemRdbtnChooseExpert.setVisibility(GONE);

        // Size and color are applied in code after inflation, so they take effect over whatever
        // the layout declares for this text.
        mTxtItemExpertDepartment.setTextSize(AppContext.getDimension(R.dimen.x26));
        mTxtItemExpertDepartment.setTextColor(AppContext.getColor(R.color.c646464));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_expert;
    }
}
