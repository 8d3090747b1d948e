/*
 * Activity base that satisfies Fragmentation's ISupportActivity by forwarding each interface
 * method to a single SupportActivityDelegate built with this activity. The back key and the
 * create, post-create and destroy hooks go to the same delegate. Subclasses load and switch
 * fragments through the public helpers, which also forward to it, so the delegate holds all
 * fragment stack and animation state for the activity.
 */
package com.obvibex.justibian.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * 默认toolbar样式、装载Fragment的Activity。返回键、动画、Fragment的加载与切换都交给Fragmentation的delegate
 */
public abstract class BaseSupportActivity extends BaseDefaultToolBarActivity implements ISupportActivity {

    /**
     * Created at field initialization, so it already exists when the first lifecycle callback
     * forwards to it.
     */
    final SupportActivityDelegate supportDelegate = new SupportActivityDelegate(this);

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return supportDelegate;
    }

    @Override
    public void onBackPressed() {
        // 先交给可见的Fragment处理，未处理时调用onBackPressedSupport
        supportDelegate.onBackPressed();
    }

    @Override
    public void onBackPressedSupport() {
        supportDelegate.onBackPressedSupport();
    }

    @Override
    public ExtraTransaction extraTransaction() {
        return supportDelegate.extraTransaction();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return supportDelegate.getFragmentAnimator();
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        supportDelegate.setFragmentAnimator(fragmentAnimator);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return supportDelegate.onCreateFragmentAnimator();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The delegate is set up before the parent class's onCreate runs, so fragment work started
        // from there finds it ready.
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
        // The delegate is torn down first, then the parent's onDestroy runs.
        supportDelegate.onDestroy();
        super.onDestroy();
    }

    /**
     * Looks up an already loaded fragment by its class through the delegate; the return type
     * follows the class passed in.
     */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return supportDelegate.findFragment(fragmentClass);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        supportDelegate.loadRootFragment(containerId, toFragment);
    }

    /**
     * showPosition picks which of toFragments is the one shown in the container.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        supportDelegate.loadMultipleRootFragment(containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment) {
        supportDelegate.showHideFragment(showFragment);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        supportDelegate.showHideFragment(showFragment, hideFragment);
    }
}
