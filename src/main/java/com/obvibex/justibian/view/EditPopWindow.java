/*
 * Shows an editing popup with an image that switches the input type and a voice button, and one
 * InputTypeListener serves both because it also extends VisionVoiceButton.VoiceListener.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obvibex.justibian.R;
import com.obvibex.justibian.base.BasePopupWindow;

public class EditPopWindow extends BasePopupWindow {
    @BindView(R.id.img_im)
    AppCompatImageView mImgIm;
    @BindView(R.id.btn_pop_im)
    VisionVoiceButton mBtnPopIm;
    private  InputTypeListener listener;
    private boolean inputEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.pop_edit;
    }

    public EditPopWindow(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
    }

    @OnClick(R.id.img_im)
    void changeInputType() {
        // The popup closes before the listener is told to switch the input type.
        dismiss();
        if (listener!=null){
            listener.onInputTypeChange();
        }
    }

    /**
     * A null listener clears only the switch callback, and the voice button keeps whatever
     * listener it had; mBtnPopIm must already be bound when a listener is passed.
     */
    public void setListener(InputTypeListener listener) {
        this.listener = listener;
        if (listener!=null){
            mBtnPopIm.setVoiceListener(listener);
        }
    }

    public interface InputTypeListener extends VisionVoiceButton.VoiceListener{
        void  onInputTypeChange();
    }

    public interface VoiceListener extends VisionVoiceButton.VoiceListener{
        void  onInputFocus();
    }
}
