/*
 * A popup with six share targets. Each click handler, wired by the matching binding class, first
 * dismisses the popup and then forwards to the matching ShareListener method. The window closes on
 * every click whether or not a listener is set.
 */
package com.obvibex.justibian.view;

import android.content.Context;

import butterknife.OnClick;

import com.obvibex.justibian.R;
import com.obvibex.justibian.base.BasePopupWindow;

public class SharePopWindow extends BasePopupWindow {

    /**
     * Each method corresponds to one clickable entry in view_share_pop.
     */
    public interface ShareListener{
        void onShareWxFriends();

        void onShareWxTimeline();

        void onShareWxCollection();

        void onShareQQ();

        void onShareQzone();

        void onShareOther();
    }

    /**
     * If this is null, clicks only dismiss the popup. It can be replaced at any time with
     * setShareListener.
     */
    private ShareListener listener;

    @OnClick(R.id.txt_share_wx_timeline)
    void shareToWxTimeLine(){
        dismiss();
        if(listener != null){
            listener.onShareWxTimeline();
        }
    }

    @OnClick(R.id.txt_share_wx_friends)
    void shareToWxFriends(){
        dismiss();
        if(listener != null){
            listener.onShareWxFriends();
        }
    }
    @OnClick(R.id.txt_share_wx_collection)
    void shareToWxCollection(){
        dismiss();
        if(listener != null){
            listener.onShareWxCollection();
        }
    }
    @OnClick(R.id.txt_share_qzone)
    void shareToQzone(){
        dismiss();
        if(listener != null){
            listener.onShareQzone();
        }
    }

    @OnClick(R.id.txt_share_qq_friends)
    void shareToQQ(){
        dismiss();
        if(listener != null){
            listener.onShareQQ();
        }
    }

    @OnClick(R.id.txt_share_other_way)
    void shareOtherWay(){
        dismiss();
        if(listener != null){
            listener.onShareOther();
        }
    }

    public SharePopWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_share_pop;
    }

    public void setShareListener(ShareListener listener){
        this.listener = listener;
    }
}
