/*
 * Hosts two full-screen fragments in one container, LauncherFragment first and SplashFragment
 * second, and switches between them by index. On a fresh start both are created and loaded with
 * index 0 shown. When the fragments already exist after recreation, only the array is rebuilt from
 * them.
 */
package com.obvibex.justibian.ui.login;

import com.obvibex.justibian.base.BaseSupportActivity;
import com.obvibex.justibian.ui.R;

import me.yokeyword.fragmentation.SupportFragment;

public class LauncherActivity extends BaseSupportActivity {

    private SupportFragment[] fragments;

    @Override
    protected void onToolBarReady() {
        super.onToolBarReady();
        LauncherFragment firstFragment = findFragment(LauncherFragment.class);
        // A null lookup means a fresh start. Otherwise the library has restored both fragments,
        // and loading them again would duplicate them.
        if (null == firstFragment) {
            initContentView();
            loadMultipleRootFragment(R.id.fl_launcher, 0, fragments[0], fragments[1]);
        } else {
            // 恢复已存在的 Fragment
            fragments = new SupportFragment[2];
            fragments[0] = firstFragment;
            fragments[1] = findFragment(SplashFragment.class);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    public int getThemeResId() {
        return R.style.fullScreenTheme;
    }

    private void initContentView() {
        fragments = new SupportFragment[2];
        fragments[0] = LauncherFragment.newInstance();
        fragments[1] = SplashFragment.newInstance();
    }

    public void showFragmentWithPosition(int position) {
        // Valid positions are 0 and 1, and XOR with 1 gives the other index. Position 1 shows
        // fragments[1] and hides fragments[0].
        showHideFragment(fragments[position], fragments[position ^ 0x01]);
    }

}
