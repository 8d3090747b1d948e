/*
 * Shows one popular-science item as a thumbnail and a title from the view_popular_science layout.
 * bindData copies the item's id, writes the title, and loads the thumbnail from the full URL that
 * OssUtils builds. getScienceId returns the stored id.
 */
package com.obvibex.justibian.ui.home.search;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;

import com.obvibex.justibian.base.BaseViewGroup;
import com.obvibex.justibian.bean.RecommendPopularScienceBean;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.OssUtils;
import com.obvibex.justibian.view.VisionImageView;
import com.obvibex.justibian.view.VisionTextView;

/**
 * 科普模块
 */
class PopularScienceView extends BaseViewGroup {

    @BindView(R.id.img_view_popular_science)
    VisionImageView mImgViewPopularScience;

    @BindView(R.id.txt_view_popular_science)
    VisionTextView mTxtViewPopularScience;

    /**
     * Holds the id from the last bindData call and stays 0 until it is called.
     */
    private int id;

    public PopularScienceView(Context context) {
        super(context);
    }

    public PopularScienceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getScienceId() {
        return id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_popular_science;
    }

    public void bindData(RecommendPopularScienceBean.DataBean bean){
        id = bean.getId();
        mTxtViewPopularScience.setText(bean.getTitle());

        // The error image is set before loading starts, and the target width and height come from
        // dimension resources cast to int, dropping any fraction.
        mImgViewPopularScience.setErrorResource(R.mipmap.default_img)
                .loadImageResized(
                        OssUtils.getFullUrl(bean.getThumbUrl()),
                        true,
                        false,
                        (int) getResources().getDimension(R.dimen.x190),
                        (int) getResources().getDimension(R.dimen.x140),
                        -1);
    }
}
