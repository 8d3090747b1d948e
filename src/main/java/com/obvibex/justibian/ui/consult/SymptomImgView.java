/*
 * A custom view group that inflates view_custom_symptom and exposes its image view. It carries a
 * caller-chosen string tag and forwards taps on its delete icon to a single listener supplied by
 * the caller. The image field and the delete handler are connected by SymptomImgView_ViewBinding.
 */
package com.obvibex.justibian.ui.consult;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.base.BaseViewGroup;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionImageView;

public class SymptomImgView extends BaseViewGroup {

    @BindView(R.id.img_custom_symptom)
    VisionImageView mImgCustomSymptom;

    /**
     * Taps are ignored until addDeleteImgListener has been called. The tapped delete icon, not
     * this view group, is passed to the listener.
     */
    @OnClick(R.id.img_custom_delete)
    void onDeleteImg(View view) {
        if (deleteImgListener != null) {
            deleteImgListener.onClick(view);
        }
    }

    public SymptomImgView(Context context) {
        super(context);
    }

    public SymptomImgView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray ta = context.obtainStyledAttributes(attr, com.obvibex.justibian.R.styleable.SymptomImgView);
        ta.recycle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_custom_symptom;
    }

    /**
     * Stored separately from View's own tag, and only set or read through setTag4Img and
     * getImgTag.
     */
    private String imgTag;

    private View.OnClickListener deleteImgListener;

    public VisionImageView getImg() {
        return mImgCustomSymptom;
    }

    public void setTag4Img(String tag) {
        this.imgTag = tag;
    }

    public String getImgTag() {
        return this.imgTag;
    }

    /**
     * Replaces any earlier listener. Passing null turns delete taps off again.
     */
    public void addDeleteImgListener(View.OnClickListener deleteImgListener) {
        this.deleteImgListener = deleteImgListener;
    }
}
