/*
 * Base for popup windows: the constructor inflates the subclass layout, binds it with ButterKnife,
 * sets wrap-content size, outside touch and focus, then calls initViews. The show methods pick an
 * animation, a size and an optional dimmed background before showing on the activity's decor view.
 * Dimming lowers a shared alpha step by step through an inner handler that writes it into the
 * activity window; onDismissed restores full opacity and stops pending steps.
 */
package com.obvibex.justibian.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.obvibex.justibian.R;

import java.lang.ref.WeakReference;

public abstract class BasePopupWindow extends PopupWindow {
    private View contentView;
    private int[] location =new int[2];
    private float alpha=1.f;
    private PopupHandler handler;
    protected Activity activity;

    public BasePopupWindow(Context context){
        // The context must be an Activity or the cast throws; it supplies the window used for
        // showing and dimming.
        activity= (Activity) context;
        init(context);
    }


    /**
     * Runs from the constructor, so getLayoutId and initViews execute before subclass field
     * initializers and must not depend on them.
     */
    protected void init(Context context){
        initContentView();
        initViews();
    }

    /**
     * 设置窗口显示的尺寸
     */
    protected PopupWindow setWrapContentSize(){
        setHeight(LayoutParams.WRAP_CONTENT);
        setWidth(LayoutParams.WRAP_CONTENT);
        return this;
    }

    protected PopupWindow setFullSize(){
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        return this;
    }

    protected PopupWindow setMatchWidthWrapHeight(){
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        return this;
    }


    protected PopupWindow setWrapWidthMatchHeight(){
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.MATCH_PARENT);
        return this;
    }

    @LayoutRes
    protected abstract int getLayoutId();

    private void initContentView() {
        contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
//        进行默认尺寸的设定
        setWrapContentSize().setContentView(contentView);
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismissed();
            }
        });
        // Binding happens before initViews, so bound fields are ready there.
        ButterKnife.bind(this,contentView);
    }

    /**
     * 内容布局初始化之后调用，可以在子类中进行实现
     */
    protected void initViews(){

    }

    /**
     * popupWindow消失的过程还原alpha的变化
     */
    protected void onDismissed() {
        // Alpha returns to 1 and queued fade steps are removed, so a running fade cannot darken
        // the window after dismissal.
        restoreWindowAlpha();
        if (handler!=null){
            handler.removeCallbacksAndMessages(null);
        }
        alpha=1.f;
    }

    /**
     * 居中显示
     */
    public void showCenter(){
        showAtGravity(Gravity.CENTER);
    }


    public void showAtGravity(int gravity){
        showAtGravityAnimated(gravity,true);
    }
    public void showAtGravityAnimated(int gravity,boolean showAnimate){
        // fullScreen is passed as false, so showAtGravityFull takes its last branch and the size
        // is full width, wrap height, whatever the fourth flag is.
        showAtGravityWithOptions(gravity,showAnimate,false,true);
    }

    public void showAtGravityWithOptions(int gravity,boolean showAnimate,boolean showBackDark,boolean dismissOnOutTouch){
        showAtGravityFull(gravity,showAnimate,showBackDark,dismissOnOutTouch,false);
    }

    public void showAtGravityFull(int gravity,boolean showAnimate,boolean showBackDark,boolean wrapWidth,boolean fullScreen){
        if (showAnimate){
            setAnimationStyle(R.style.share_pop_style);
        }
        // wrapWidth together with fullScreen gives full size, fullScreen alone gives wrap width
        // and full height, and anything else gives full width and wrap height.
        if (wrapWidth&&fullScreen){
            setFullSize();
        }else if (fullScreen){
            setWrapWidthMatchHeight();
        }else {
            setMatchWidthWrapHeight();
        }
        if (showBackDark){
            fadeBackground();
        }
        showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
    }

    /**
     * gravity holds x and y offsets from bottom center; dismissOnOutTouch here only switches the
     * size to full width, wrap height, and otherwise the current size stays.
     */
    public void showAtLocation2(int[] gravity,boolean showAnimate,boolean showBackDark,boolean dismissOnOutTouch){
        if (showAnimate){
            setAnimationStyle(R.style.share_pop_style);
        }
        if (dismissOnOutTouch){
            setMatchWidthWrapHeight();
        }
        if (showBackDark){
            fadeBackground();
        }
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity[0], gravity[1]);
    }



    private void fadeBackground(){
        if (handler==null){
            handler=new PopupHandler(activity);
        }

        // Each step subtracts 0.075 while alpha is above 0.28 and repeats after 15 ms: from 1.0
        // that takes ten steps, about 150 ms, and ends near 0.25. Message 0 tells the handler to
        // apply the new value.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (alpha>0.28){
                    alpha-=0.75/10.;
                    handler.sendEmptyMessage(0);
                    handler.postDelayed(this,15L);
                }
            }
        });
    }

    private void restoreWindowAlpha(){
        WindowManager.LayoutParams params = getWindowLayoutParams();
        params.alpha = 1.0f;
        activity.getWindow().setAttributes(params);
    }

    private WindowManager.LayoutParams getWindowLayoutParams(){
        return activity.getWindow().getAttributes();
    }

    public void setDismissOnTouchOutside(boolean dismiss){
        setFocusable(dismiss);
        setOutsideTouchable(dismiss);
    }



    /**
     * Applies the shared alpha to the activity window on the thread that created it, holding the
     * activity only weakly.
     */
    private  class PopupHandler extends Handler {

        private WeakReference<Activity> activityRef;

        public PopupHandler(Activity activity){
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WindowManager.LayoutParams params = getWindowLayoutParams();
            params.alpha = alpha;
            activityRef.get().getWindow().setAttributes(params);
        }
    }

}
