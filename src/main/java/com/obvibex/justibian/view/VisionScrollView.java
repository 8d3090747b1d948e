/*
 * A ScrollView that takes focus on touch ahead of its children and forwards each scroll change to
 * a ScrollListener when one is set.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * 简介：自定义ScrollView
 */

public class VisionScrollView extends ScrollView implements View.OnTouchListener {
    private ScrollListener listener;

    public interface ScrollListener {
        public void onScrollChanged2(int x, int y, int oldx, int oldy);
    }

    public VisionScrollView(Context context) {
        super(context);
        init();
    }

    public VisionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // FOCUS_BEFORE_DESCENDANTS plus focusable in touch mode let the scroll view itself take
        // focus before any child can.
        setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged2(l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.requestFocusFromTouch();
        // Returning false leaves the touch to normal ScrollView handling, so scrolling still
        // works.
        return false;
    }


}
