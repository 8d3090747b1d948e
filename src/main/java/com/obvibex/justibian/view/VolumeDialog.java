/*
 * A dialog with a label, a VolumeView bar meter and an icon; each setter passes its value straight
 * to one bound view.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

import butterknife.BindView;

import com.obvibex.justibian.R;
import com.obvibex.justibian.base.BaseDialog;

/**
 * 音量提示界面
 */

public class VolumeDialog extends BaseDialog {
    @BindView(R.id.text_volume_label)
    VisionTextView mInfoLabel;
    @BindView(R.id.view_volume)
    VolumeView mVolumeView;
    @BindView(R.id.img_volume)
    AppCompatImageView mVolumeImg;

    public VolumeDialog(Context context) {
        super(context);
    }

    /**
     * 设置音量等级
     */
    public void setVolume(int volumeLevel) {
        // The level uses VolumeView's 0 to 35 scale.
        mVolumeView.setVolumeLevel(volumeLevel);
    }

    /**
     * 设置标签文本
     */
    public void setLabelText(int labelResId) {
        // The label is looked up as a string resource through the dialog's context field.
        mInfoLabel.setText(context.getResources().getString(labelResId));
    }

    public void setVolumeIcon(int resId) {
        mVolumeImg.setImageResource(resId);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.view_dialog_volume;
    }
}
