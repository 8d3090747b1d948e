/*
 * Base for dialogs whose layout is inflated and bound with ButterKnife on each show, after
 * super.show, and then handed to initViews; the binding is released when the dialog leaves its
 * window.
 */
package com.obvibex.justibian.base;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obvibex.justibian.R;

public abstract class BaseDialog extends Dialog{
    private Unbinder unbinder;
    protected String tag = this.getClass().getSimpleName();//默认以类的名称为tag
    protected Context context;


    protected BaseDialog(@NonNull Context context,
                         @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }
    protected BaseDialog(@NonNull Context context){
        // Without an explicit theme, NetWorkLoadingStyle is used.
        this(context, R.style.NetWorkLoadingStyle);
    }


    @Override
    public void show() {
        super.show();
        // Each show inflates and binds a fresh view, so view state does not carry over between
        // shows.
        View view = LayoutInflater.from(context).inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, view);
        getWindow().setContentView(view);
        initViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isShowing()){
            dismiss();
        }
        // Unbinding drops the view references bound in show.
        if (unbinder!=null){
            unbinder.unbind();
            unbinder=null;
        }
    }

    /**
     * 获取布局资源
     */
    protected abstract int getLayoutId();

    protected void initViews(){

    }

}
