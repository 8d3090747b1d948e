/*
 * A ViewPager whose swiping can be turned off and which negotiates with its parent over who
 * handles a drag. dispatchTouchEvent records the DOWN point and claims the gesture, then on each
 * MOVE hands it back to the parent for clearly vertical drags or keeps it for clearly horizontal
 * ones. onInterceptTouchEvent and onTouchEvent defer to ViewPager only while scrollable is true.
 * Page changes fade through DefaultViewPagerTransfromAnim.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obvibex.justibian.util.Logger;

/**
 * 自定义ViewPager
 */

public class VisionViewPager extends ViewPager{
    private String logTag = getClass().getSimpleName();
    /* 是否可以滑动  */
    private boolean scrollable = true;
    /* 用于标记最后点击坐标  */
    private PointF lastTouch;

    public VisionViewPager(Context context) {
        super(context);
        init(context);
    }


    public VisionViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // The transformer is registered with reverse drawing order set to true, so pages are drawn
        // from last to first.
        lastTouch = new PointF();
        //设置动画
        setPageTransformer(true, new DefaultViewPagerTransfromAnim());
    }

    /**
     * 设置是否可以滑动
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false when not scrollable means the pager neither takes touches from its
        // children nor consumes them itself, so the page stays fixed.
        if (scrollable) {
            return super.onInterceptTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollable) {
            return super.onTouchEvent(event);
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouch.x = event.getX();
                lastTouch.y = event.getY();
                // Claiming the gesture on DOWN stops the parent from intercepting until a MOVE
                // decides otherwise.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float yMove = Math.abs(event.getY() - lastTouch.y);
                float xMove = Math.abs(event.getX() - lastTouch.x);
                // Distances are measured from DOWN. For an 800x1080 pager the limits are 200 px
                // vertical and 216 px horizontal.
                if (yMove > getMeasuredHeight() / 4 && xMove < getMeasuredWidth() / 5) {
                    Logger.d(logTag,"纵向滑动，请求父容器处理滑动事件");
                    // Releasing the claim lets the parent intercept the remaining events of this
                    // gesture, for example to scroll vertically.
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (xMove > yMove && xMove > getMeasuredWidth() / 5) {
                    Logger.d(logTag,"横向滑动，子容器自行处理滑动事件");
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Dispatch always continues to ViewPager, so this bookkeeping only changes what the parent
        // may intercept, not which events the pager receives.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 淡入淡出
     */
    public class DefaultViewPagerTransfromAnim implements PageTransformer{
        private float scaleFactor = 0.75f;

        @Override
        public void transformPage(View page, float position) {
            page.getWidth();
            // Alpha is 0 for pages more than one page away, full for the page at or left of
            // centre, and 1 - position for the page to the right, e.g. position 0.25 gives alpha
            // 0.75.
            if (position < -1) { //[-infinite,-1)
                page.setAlpha(0);
            } else if (position <= 0) {
                page.setAlpha(1);
            } else if (position <= 1) {
                page.setAlpha(1 - position);
            } else {  //(1,+infinite)
                page.setAlpha(0);
            }
        }
    }
}
