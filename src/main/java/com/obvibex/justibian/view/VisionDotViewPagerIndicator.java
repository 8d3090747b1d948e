/*
 * Draws a centred row of circles over a LinearLayout, one per ViewPager page, with the current
 * page filled in the selected colour. setViewPager registers this view as the pager's page-change
 * listener and reads the page count and current item. After that, each onPageSelected updates
 * currentPage and invalidates, and dispatchDraw paints the dots after the children using the size
 * recorded in onSizeChanged. Unselected dots are drawn as outlines or as filled circles depending
 * on the filled flag, and page events are forwarded to iL when it is non-null.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvibex.justibian.R;
import com.obvibex.justibian.impl.IIndicatorListener;
import com.obvibex.justibian.util.Logger;

public class VisionDotViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {
    private String tag = getClass().getSimpleName();

    /**
     * 视窗
     */
    private ViewPager vp;
    /**
     * 半径
     */
    private float radius;
    /**
     * 间隔
     */
    private float spacing;
    /**
     * 选中颜色
     */
    private int selectedColor;
    /**
     * 未选中的圆点是否使用实心圆
     */
    private boolean filled;
    /**
     * 空心圆的线框颜色
     */
    private int strokeColor;
    /**
     * 填充颜色
     */
    private int fillColor;
    /**
     * 默认半径
     */
    private float defaultRadius = getResources().getDimension(R.dimen.x20);
    /**
     * 默认间隔
     */
    private float defaultSpacing = getResources().getDimension(R.dimen.x30);
    /**
     * 默认选中颜色
     */
    private int defaultSelectedColor = getResources().getColor(android.R.color.holo_green_dark);
    /**
     * 默认填充颜色
     */
    private int defaultFillColor = getResources().getColor(android.R.color.darker_gray);
    /**
     * 默认的圆圈颜色
     */
    private int defaultStrokeColor = getResources().getColor(android.R.color.darker_gray);
    /**
     * 容器高度
     */
    private int height;
    /**
     * 容器宽度
     */
    private int width;
    /**
     * 总页数
     */
    private int pageCount;
    /**
     * 目前选中页数
     */
    private int currentPage;
    /**
     * 画笔
     */
    private Paint paint;
    /**
     * Optional receiver of forwarded page events; every callback checks it for null first.
     */
    private IIndicatorListener iL;

    public VisionDotViewPagerIndicator(Context context) {
        super(context);
        // Without attributes the dots are outlined, since filled keeps its default of false.
        strokeColor = defaultStrokeColor;
        selectedColor = defaultSelectedColor;
        fillColor = defaultFillColor;
        radius = defaultRadius;
        spacing = defaultSpacing;
        initPaint();
    }

    public VisionDotViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.VisionDotViewPagerIndicator);
        // Attribute indexes follow the order of the VisionDotViewPagerIndicator styleable. Each
        // one falls back to the default resource value read during field initialisation.
        filled = mTypedArray.getBoolean(3, false);
        strokeColor = mTypedArray.getColor(0, defaultStrokeColor);
        selectedColor = mTypedArray.getColor(1, defaultSelectedColor);
        fillColor = mTypedArray.getColor(2, defaultFillColor);
        radius = mTypedArray.getDimension(7, defaultRadius);
        spacing = mTypedArray.getDimension(6, defaultSpacing);
        mTypedArray.recycle();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // The style and colour set here are overwritten for every dot in dispatchDraw, so they
        // matter only before the first draw.
        if (filled) {
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(android.R.color.holo_green_dark));
    }

    /**
     * 初始化，绑定view
     *
     * @param vItem view
     */
    public void setViewPager(ViewPager vItem) {
        if (vItem == null) {
            return;
        }
        vp = vItem;
        register();
        PagerAdapter adapter = vItem.getAdapter();
        if (adapter != null) {
            // 总页数
            pageCount = adapter.getCount() == 1 ? 0 : adapter.getCount();
            // The selected dot starts at the pager's current item, because onPageSelected fires
            // only on later changes.
            currentPage = vItem.getCurrentItem();
            postInvalidate();
        }
    }

    /**
     * 将本view的滑动回调注册进viewpager
     */
    private void register() {
        vp.addOnPageChangeListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These stay 0 until the first layout, so any draw before then centres the row on a zero
        // width.
        height = h;
        width = w;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        float cy = height / 2;
        canvas.save();
        // The row width is taken as radius*2n+spacing*(n-1). With width 300, radius 10, spacing 15
        // and n 3, that is 60+30=90, so the offset is (300-90)/2=105.
        float r = (width - ((radius * pageCount * 2) + spacing * (pageCount - 1))) / 2;
        canvas.translate(r, 0);
        for (int index = 0; index < pageCount; index++) {
            // Centre of this dot within the translated row: one radius into the first dot, plus a
            // diameter and a spacing for each earlier dot. With radius 10 and spacing 15, index 1
            // sits at 30+15=45.
            float cx = radius * (index * 2 + 1) + spacing * index;
            if (currentPage == index) {
                paint.setColor(selectedColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(cx, cy, radius, paint);
                // The selected dot is always filled, whatever the filled flag says.
                continue;
            }
            if (!filled) {
                paint.setStyle(Paint.Style.STROKE);
                // The outline width comes from a dimension resource that is read again for each
                // unselected dot.
                paint.setStrokeWidth(getResources().getDimension(R.dimen.x1));
                paint.setColor(strokeColor);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(fillColor);
            }
            canvas.drawCircle(cx, cy, radius, paint);
        }
        // Restoring undoes the translate, so later drawing on this canvas is not shifted.
        canvas.restore();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (iL != null) {
            iL.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        Logger.d(tag, "选中页面：" + position);
        // ViewPager delivers page selection on the UI thread, so invalidate can be called here
        // directly.
        invalidate();

        if (iL != null){
            iL.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (iL != null){
            iL.onPageScrollStateChanged(state);
        }
    }
}
