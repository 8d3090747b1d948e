/*
 * Activity that shows a BaiduMapFragment as its content under a titled toolbar, and fulfils
 * ISupportActivity by passing each support call to one SupportActivityDelegate. The delegate's
 * onCreate, onPostCreate and onDestroy run before the matching super calls.
 */
package com.obvibex.justibian.ui.store;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.obvibex.justibian.base.BaseToolBarLoadFragmentAct;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class BaiduMapAct extends BaseToolBarLoadFragmentAct implements ISupportActivity {

    /**
     * Created with the activity itself and kept for its lifetime; back presses, extra transactions
     * and animator calls all go through it.
     */
    final SupportActivityDelegate supportDelegate = new SupportActivityDelegate(this);

    @Override
    protected Fragment createFragment() {
        // Supplies the content fragment, a new BaiduMapFragment on each call.
        return BaiduMapFragment.newInstance();
    }

    @Override
    public void initView() {
        super.initView();
        setToolbarTitle("体验店");
    }

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return supportDelegate;
    }

    @Override
    public void onBackPressedSupport() {
        // Back handling is left entirely to the delegate.
        supportDelegate.onBackPressedSupport();
    }

    public ExtraTransaction extraTransaction() {
        return supportDelegate.extraTransaction();
    }

    /**
     * 获取FragmentAnimator,提供了自定义的权利
     */
    @Override
    public FragmentAnimator getFragmentAnimator() {
        return supportDelegate.getFragmentAnimator();
    }

    /**
     * 设置FragmentAnimator,提供了动态自定义需求
     */
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        // Replaces the animator the delegate uses for later fragment transitions.
        supportDelegate.setFragmentAnimator(fragmentAnimator);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        supportDelegate.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        supportDelegate.onPostCreate(savedInstanceState);
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        supportDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // The default animator comes from the delegate, so no custom animation is defined here.
        return supportDelegate.onCreateFragmentAnimator();
    }
}
