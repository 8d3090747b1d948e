/*
 * A splash page showing one image and an optional login button. Callers pick the image by resource
 * id, toggle the button, and fetch it to attach their own click handling.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import butterknife.BindView;

import com.obvibex.justibian.R;
import com.obvibex.justibian.base.BaseViewGroup;

public class SplashItemView extends BaseViewGroup{
    @BindView(R.id.img_splash)
    AppCompatImageView mImgSplash;
    @BindView(R.id.btn_start_login)
    VisionTextView mBtnStartLogin;

    public SplashItemView(Context context) {
        super(context);
    }

    public SplashItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_splash;
    }

    public void setButtonVisible(boolean visible){
        // GONE rather than INVISIBLE, so a hidden button also takes no layout space.
        mBtnStartLogin.setVisibility(visible?View.VISIBLE:View.GONE);
    }
    public View getBtnView(){
        return mBtnStartLogin;
    }

    public void setImgWith(int imgRes) {
        mImgSplash.setImageResource(imgRes);
    }

}
