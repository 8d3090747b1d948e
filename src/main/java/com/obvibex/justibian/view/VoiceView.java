/*
 * A loading dialog with a text label and an image whose clipped layer shows the current voice
 * level. show sets the layered image and looks up its clip layer, after which setVoiceLevel can
 * scale that layer; the views are assigned by VoiceView_ViewBinding.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.obvibex.justibian.R;
import com.obvibex.justibian.base.BaseDialog;

/**
 * 语音识别加载框
 */

public class VoiceView extends BaseDialog{
    private int voiceLevel = -1;
    private String loadingText = "识别中...";
    private ClipDrawable levelDrawable;
    @BindView(R.id.loading_iv)
    AppCompatImageView mVoiceImg;
    @BindView(R.id.loading_tv)
    TextView mLoadingInf;

    public VoiceView(Context context) {
        // The dialog uses the NetWorkLoadingStyle theme by default.
        this(context, R.style.NetWorkLoadingStyle);
    }

    public VoiceView(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initViews() {
        mLoadingInf.setText(loadingText);
    }

    @Override
    public void show() {
        super.show();
        mVoiceImg.setImageResource(R.drawable.icon_voice_drawable);
        // These casts require icon_voice_drawable to be a layer list whose voice_clip layer is a
        // ClipDrawable.
        LayerDrawable parentLevel = (LayerDrawable) mVoiceImg.getDrawable();
        levelDrawable = (ClipDrawable) parentLevel.findDrawableByLayerId(R.id.voice_clip);
    }

    public void setVoiceLevel(int level) {
        // Posting runs the update on the image's UI thread; because levelDrawable is set only in
        // show, calls must come after show.
        mVoiceImg.post(new Runnable() {
            @Override
            public void run() {
                // ClipDrawable levels run from 0 to 10000, so level 10 becomes 5000 and reveals
                // half the layer.
                levelDrawable.setLevel(level*500);
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_loadding_dialog_layout;
    }
}
