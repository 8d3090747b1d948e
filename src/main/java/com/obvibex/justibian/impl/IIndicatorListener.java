/*
 * Implements all three ViewPager page-change callbacks with empty bodies, so a subclass overrides
 * only the ones it handles.
 */
package com.obvibex.justibian.impl;

import android.support.v4.view.ViewPager;

public class IIndicatorListener implements ViewPager.OnPageChangeListener {
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }
}
