package com.obvibex.justibian.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.jzvd.JZVideoPlayerStandard;

import com.obvibex.justibian.ui.R;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Standard player with its own handling of the fullscreen button; the remaining overrides only
 * delegate to the base class.
 */
public class MyVideoPlayer extends JZVideoPlayerStandard {

    public MyVideoPlayer(Context context) {
        super(context);
    }

    public MyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Tracks the fullscreen toggle for this view only; it starts false and flips on each
     * fullscreen click while a listener is set.
     */
    private AtomicBoolean isFullScreen = new AtomicBoolean(false);

    @Override
    public int getLayoutId() {
        return R.layout.jz_layout_standard;
    }

    @Override
    public void c(Context context) {
        super.c(context);
    }

    @Override
    public void onClick(View v) {
        // Clicks on the fullscreen button never reach the base class, so its own fullscreen
        // handling is bypassed.
        if (v.getId() == R.id.fullscreen) {
            // Without a listener the click is ignored and the flag does not change.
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

    /**
     * Set by HelpVideoDialog.show(); until then fullscreen clicks do nothing.
     */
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

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void f() {
        super.f();
    }

    @Override
    public void g() {
        super.g();
    }

    @Override
    public void i() {
        super.i();
    }

    @Override
    public void j() {
        super.j();
    }

    @Override
    public void k() {
        super.k();
    }

    @Override
    public void l() {
        super.l();
    }

    @Override
    public void M() {
        super.M();
    }

    @Override
    public void N() {
        super.N();
    }

    @Override
    public void O() {
        super.O();
    }

    @Override
    public void P() {
        super.P();
    }

    @Override
    public void Q() {
        super.Q();
    }

    @Override
    public void R() {
        super.R();
    }

    @Override
    public void S() {
        super.S();
    }

    @Override
    public void T() {
        super.T();
    }

    @Override
    public void a(int newScreen, int lastScreen) {
        super.a(newScreen, lastScreen);
    }

    @Override
    public void b(int newState, int oldState) {
        super.b(newState, oldState);
    }

    @Override
    public void y() {
        super.y();
    }

    @Override
    public void z() {
        super.z();
    }
}
