/*
 * Draws a rounded translucent badge that shows the current page of a bound ViewPager as
 * "index/total". setViewPager reads the adapter's count and current item once and registers for
 * page changes. onPageSelected updates currentPage and redraws, and drawContent renders the text
 * from getIndicatorText. The view overrides BaseView's provideSize, onInitialize and drawContent
 * hooks and uses its viewWidth, viewHeight and centre fields.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.obvibex.justibian.R;
import com.obvibex.justibian.base.BaseView;

/**
 * ViewPager滑动指示器
 */

public class VisionViewPagerIndicator extends BaseView implements ViewPager.OnPageChangeListener{
    private String emptyText = "";
    private int textSize, currentPage = 0;
    private ViewPager viewPager;
    private Paint bgPaint, textPaint;
    private SparseArray<RectF> rectCache;
    private int pageCount;
    private RectF rect;

    public VisionViewPagerIndicator(Context context) {
        super(context);
    }

    public VisionViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseView.Size provideSize() {
        // The default size comes from the x60 by x35 dimension resources.
        return new Size((int)getResources().getDimension(R.dimen.x60),
                (int)getResources().getDimension(R.dimen.x35));
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // With a pager bound but an empty adapter nothing is drawn; with no pager bound the badge
        // still shows 0/0.
        if (viewPager != null) {
            if (pageCount <= 0) {
                return;
            }
        }
        // The background rectangle is cached under key 0 and built on the first draw, so it keeps
        // the size seen then.
        rect = rectCache.get(0);
        if (rect == null) {
            rect = new RectF(0, 0, viewWidth, viewHeight);
            rectCache.put(0, rect);
        }
        canvas.drawRoundRect(rect, viewHeight, viewHeight, bgPaint);
        // textPaint is centre-aligned, so the x value is the text centre, and the baseline sits a
        // quarter of the text size below centerY.
        canvas.drawText(getIndicatorText(), centerX - (emptyText.length() * textSize) / 2,
                centerY + textSize / 4, textPaint);
    }

    private String getIndicatorText() {
        // With two or more pages the total leaves out one page at each end, e.g. pageCount 5 gives
        // a total of 3.
        if (pageCount < 2) {
            return currentPage + "/" + pageCount;
        } else {
            return getRealIndex() + "/" + (pageCount - 2);
        }
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        rectCache = new SparseArray<>();
        textSize = (int)getResources().getDimension(R.dimen.x20);
        bgPaint = new Paint();
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(getResources().getColor(R.color.c7f000000));

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(getResources().getColor(android.R.color.white));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The raw adapter position is stored here, and getRealIndex maps it for display.
        currentPage = position;
        postInvalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置指定的viewPager
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // If the pager or its adapter is null, nothing is stored or registered; pageCount is read
        // only here, so later adapter changes are not reflected.
        if (this.viewPager != null) {
            PagerAdapter adapter = this.viewPager.getAdapter();
            if (adapter != null) {
                pageCount = adapter.getCount();
                currentPage = this.viewPager.getCurrentItem();
                this.viewPager.addOnPageChangeListener(this);
                postInvalidate();
            }
        }
    }

    private int getRealIndex() {
        int realIndex;
        // Positions 0 and pageCount - 1 are shown as the first and last inner pages; e.g. with
        // pageCount 5, positions 0 to 4 display 1, 1, 2, 3 and 3.
        if (pageCount < 2) {
            realIndex = currentPage;
        } else {
            if (currentPage == 0) {
                realIndex = 1;
            } else if (currentPage == pageCount - 1) {
                realIndex = pageCount - 2;
            } else {
                realIndex = currentPage;
            }
        }
        return realIndex;
    }
}
