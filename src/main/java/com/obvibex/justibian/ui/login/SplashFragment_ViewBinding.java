/*
 * Binds the splash screen's views into a SplashFragment and wires the jump-to-login text so a
 * click calls its toLauncher method. The constructor looks up each required view in the source
 * view and stores it on the fragment's fields. It also keeps the clickable view so its listener
 * can be removed later. unbind reverses both steps and may run only once, after which the
 * fragment's view fields are null.
 */
package com.obvibex.justibian.ui.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.view.VisionDotViewPagerIndicator;
import com.obvibex.justibian.view.VisionTextView;
import com.obvibex.justibian.view.VisionViewPager;

public class SplashFragment_ViewBinding implements Unbinder {
    private SplashFragment target;
    /**
     * Kept only so unbind can detach the click listener from the same view it was set on.
     */
    private View viewJumpToLogin;

    @UiThread
    public SplashFragment_ViewBinding(final SplashFragment target, View source) {
        this.target = target;

        View view;
        target.mVpgSplash = Utils.findRequiredViewAsType(source, R.id.vpg_splash, "field 'mVpgSplash'", VisionViewPager.class);
        target.mVpgSplashIndicator = Utils.findRequiredViewAsType(source, R.id.vpg_splash_indicator, "field 'mVpgSplashIndicator'", VisionDotViewPagerIndicator.class);
        view = Utils.findRequiredView(source, R.id.txt_jump_to_login, "field 'mTxtJumpToLogin' and method 'toLauncher'");
        target.mTxtJumpToLogin = Utils.castView(view, R.id.txt_jump_to_login, "field 'mTxtJumpToLogin'", VisionTextView.class);
        viewJumpToLogin = view;
        // The debouncing listener filters out rapid repeated clicks before toLauncher is called.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toLauncher();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashFragment target = this.target;
        if (target == null) {
            // A second unbind ends here, because the first call set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mVpgSplash = null;
            target.mVpgSplashIndicator = null;
            target.mTxtJumpToLogin = null;
            viewJumpToLogin.setOnClickListener(null);
            this.viewJumpToLogin = null;
        }
    }
}
