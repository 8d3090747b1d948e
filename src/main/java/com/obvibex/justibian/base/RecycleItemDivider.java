/*
 * Item decoration that paints a line next to each visible child of a RecyclerView. Under a
 * LinearLayoutManager the line goes below each child, and under a GridLayoutManager it goes to the
 * right of each child; any other layout manager gets no line. getItemOffsets reserves dividerSize
 * pixels under every item whatever the layout manager. Each line is a rectangle filled by the
 * Paint, drawn after the theme divider drawable when that drawable was loaded. setDrawLastDivider
 * decides whether the trailing children also get a line.
 */
package com.obvibex.justibian.base;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.AppContext;

public class RecycleItemDivider extends RecyclerView.ItemDecoration {

    /**
     * Theme attribute read by the color-only constructor to get the platform list divider
     * drawable.
     */
    private final int[] attrs = new int[]{android.R.attr.listDivider};

    /**
     * Set only by the color-only constructor. Otherwise it stays null and the draw methods paint
     * just the rectangle.
     */
    private Drawable divider;
    private Paint paint;

    /**
     * 分割线的尺寸
     */
    private int dividerSize = (int) AppContext.getAppContext().getResources().getDimension(R.dimen.x2);

    /**
     * 是否在最后一个child下面开一道口，即是否在绘制到最后一个child就停止，默认绘制到最后一个child下面!
     */
    private boolean drawLastDivider = true;


    /**
     * color is a color resource id. The line thickness becomes the drawable's intrinsic height,
     * replacing the x2 default.
     */
    public RecycleItemDivider(int color) {
        TypedArray array = AppContext.getAppContext().obtainStyledAttributes(attrs);
        divider = array.getDrawable(0);
        array.recycle();
        initPaint(color);
        dividerSize = divider.getIntrinsicHeight();
    }

    /**
     * size is in pixels and truncated to int, for example 1.5f becomes 1. The x2 default is
     * replaced.
     */
    public RecycleItemDivider(int color, float size) {
        initPaint(color);
        dividerSize = (int) size;
    }

    /**
     * Uses the cb3b3b3 color resource with the x1 dimension as thickness.
     */
    public RecycleItemDivider() {
        this(R.color.cb3b3b3, AppContext.getAppContext().getResources().getDimension(R.dimen.x1));
    }

    private void initPaint(int color) {
        paint = new Paint();
        paint.setAntiAlias(true);
        // color is resolved as a resource id here, so callers must pass an id, not an ARGB value.
        paint.setColor(AppContext.getAppContext().getResources().getColor(color));
        paint.setStyle(Paint.Style.FILL);
    }

    public RecycleItemDivider setDrawLastDivider(boolean isDraw) {
        drawLastDivider = isDraw;
        return this;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager is checked first because it extends LinearLayoutManager. In the
        // reverse order, grids would fall into drawVertical.
        if (layoutManager instanceof GridLayoutManager) {
            drawHorizontal(c, parent);
        } else if (layoutManager instanceof LinearLayoutManager) {
            drawVertical(c, parent);
        }
    }

    private void drawVertical(Canvas c, RecyclerView parent) {
        int lastPosition = parent.getChildCount() - 1;
        // A single visible child with drawLastDivider off gets no line.
        if (lastPosition == 0 && !drawLastDivider) {
            return;
        }
        // right is how many children get a line: all of them, or all but the last. Example: with 5
        // visible children and drawLastDivider off, lines go under children 0 to 3.
        final int right;
        if (drawLastDivider) {
            right = parent.getChildCount();
        } else {
            right = parent.getChildCount() - 1;
        }
        for (int i = 0; i < right; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin and spans the parent's width inside
            // its left and right padding.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerSize;
            if (divider != null) {
                divider.setBounds(parent.getPaddingLeft(),
                        top,
                        parent.getMeasuredWidth() - parent.getPaddingRight(),
                        bottom);
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(parent.getPaddingLeft(),
                        top,
                        parent.getMeasuredWidth() - parent.getPaddingRight(),
                        top + dividerSize,
                        paint);
            }
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {
        int lastPosition = parent.getChildCount() - 1;
        if (lastPosition == 0 && !drawLastDivider) {
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
        // When drawLastDivider is off, the last spanCount children get no line. Example: with 3
        // spans and 9 visible children, lines go right of children 0 to 5; with fewer children
        // than spans, none are drawn.
        int spanCount = drawLastDivider ? 0 : gridLayoutManager.getSpanCount();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize - spanCount; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The vertical line sits right of the child's right margin and spans the parent's
            // height inside its top and bottom padding.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, parent.getPaddingTop(), right,
                        parent.getMeasuredHeight() - parent.getPaddingBottom());
                divider.draw(c);
            }
            if (paint != null) {
                c.drawRect(left, parent.getPaddingTop(), right,
                        parent.getMeasuredHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offset is always at the bottom, also for grids where the line is drawn to the right.
        outRect.set(0, 0, 0, dividerSize);
    }
}
