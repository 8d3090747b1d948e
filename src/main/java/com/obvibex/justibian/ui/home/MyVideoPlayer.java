/*
 * Extends the standard video player so that the full-screen button reports to a listener, while
 * every other click goes to the base class. The player keeps its own full-screen flag and flips it
 * on each press of that button. It then calls onEnterFullScreen or onExitFullScreen on the
 * listener to match the new state.
 */
package com.obvibex.justibian.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JZVideoPlayerStandard;

import com.obvibex.justibian.ui.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class MyVideoPlayer extends JZVideoPlayerStandard {

    public MyVideoPlayer(Context context) {
        super(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Changed only in onClick, and only while a listener is set. Example: the first press sets it
     * to true and calls onEnterFullScreen, and the next press sets it back to false and calls
     * onExitFullScreen.
     */
    private AtomicBoolean isFullScreen = new AtomicBoolean(false);

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_standard;
    }

    @Override
    public void init(Context context) {
        super.init(context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fullscreen) {
            // With no listener, the press does nothing: the flag is not changed and the base
            // class's click handling is not called.
            if(fullScreenListener != null){
                if(isFullScreen.get()){
                    isFullScreen.set(false);
                    fullScreenListener.onExitFullScreen();
                }else{
                    isFullScreen.set(true);
                    fullScreenListener.onEnterFullScreen();
                }
            }
        }else{
            super.onClick(v);
        }
    }

    private FullScreenListener fullScreenListener ;
    public void setFullScreenListener(FullScreenListener fullScreenListener){
        this.fullScreenListener = fullScreenListener ;
    }

    public interface FullScreenListener {
        void onEnterFullScreen() ;
        void onExitFullScreen() ;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }
}
