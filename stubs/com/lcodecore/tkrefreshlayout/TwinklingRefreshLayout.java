// Stand-in for TwinklingRefreshLayout (not served by any registry): pull down to refresh, pull up to load more.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private RefreshListenerAdapter listener;
    private View header;
    private boolean floatRefresh;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private final int pullDistance;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 4;
    }

    /**
     * true: the header floats over the content; false: the content moves down below it.
     */
    public void setFloatRefresh(boolean floatRefresh) {
        this.floatRefresh = floatRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    public void setHeaderView(IHeaderView headerView) {
        if (header != null) {
            removeView(header);
        }
        header = headerView.getView();
        header.setVisibility(refreshing ? VISIBLE : GONE);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    /**
     * Shows the header and calls onRefresh; posted, so a listener set right after this call is
     * the one called. While a refresh is running it does nothing (onRefresh is not called again).
     */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        post(new Runnable() {
            @Override
            public void run() {
                showHeader(true);
                if (listener != null) {
                    listener.onRefresh(TwinklingRefreshLayout.this);
                }
            }
        });
    }

    public void finishRefreshing() {
        refreshing = false;
        showHeader(false);
    }

    public void finishLoadmore() {
        loadingMore = false;
    }

    private void showHeader(boolean show) {
        if (header == null) {
            return;
        }
        header.setVisibility(show ? VISIBLE : GONE);
        View content = getChildAt(0);
        if (!floatRefresh && content != header) {
            content.setTranslationY(show ? header.getHeight() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pulled(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pulled(ev);
        return true;
    }

    /**
     * A pull down at the top of the content refreshes; a pull up at its bottom loads more.
     */
    private boolean pulled(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing && !loadingMore && getChildCount() > 0) {
            float dy = ev.getY() - downY;
            View content = getChildAt(0);
            if (dy > pullDistance && !content.canScrollVertically(-1)) {
                startRefresh();
                return true;
            }
            if (dy < -pullDistance && enableLoadmore && !content.canScrollVertically(1)) {
                loadingMore = true;
                if (listener != null) {
                    listener.onLoadMore(this);
                }
                return true;
            }
        }
        return false;
    }
}
