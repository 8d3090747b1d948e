/*
 * Base for custom-drawn views: the subclass supplies a default size and a drawing routine. The
 * constructor checks that size and stores it for onMeasure, which uses it to cap wrap_content
 * measurements. Each onDraw first recomputes padding, radius and center from the current padding
 * and size, then hands the canvas to drawContent.
 */
package com.obvibex.justibian.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.obvibex.justibian.util.Logger;

public abstract class BaseView extends View {
    protected String logTag = getClass().getSimpleName();
    protected final int defaultSize = 100;
    protected int defaultWidth = 0;
    protected int defaultHeight = 0;

    protected int horizontalPadding;
    protected int verticalPadding;
    protected int fallbackPadding = 0;
    protected int paddingLeft = 0;
    protected int paddingRight = 0;
    protected int paddingTop = 0;
    protected int paddingBottom = 0;

    protected int viewHeight;
    protected int viewWidth;
    protected int radius;
    protected int centerX;
    protected int centerY;
    protected Context context;

    public BaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // provideSize and onInitialize run during construction, before subclass field
        // initializers, so they must not rely on subclass fields. A null size, or a negative width
        // or height, throws.
        Size size = provideSize();
        if (size == null || size.width < 0 || size.height < 0) {
            throw new IllegalArgumentException("非法的宽高值");
        }
        defaultWidth = size.width;
        defaultHeight = size.height;
        Logger.d(logTag, "BaseView初始化");
        Logger.d(logTag, "DEFAULT_WIDTH = " + defaultWidth);
        Logger.d(logTag, "DEFAULT_HEIGHT = " + defaultHeight);
        onInitialize();
    }

    public BaseView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only AT_MOST (as from wrap_content) is capped by the default: a 500 px limit with a
        // default of 300 gives 300. EXACTLY and UNSPECIFIED take the spec size unchanged.
        int width = widthSpecMode == MeasureSpec.AT_MOST ? Math.min(widthSpecSize, defaultWidth) : widthSpecSize;
        int height = heightSpecMode == MeasureSpec.AT_MOST ? Math.min(heightSpecSize, defaultHeight) : heightSpecSize;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        calculateLayout();
        drawContent(canvas);
    }

    protected void calculateLayout() {
        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();
        paddingBottom = getPaddingBottom();
        paddingTop = getPaddingTop();
        horizontalPadding = paddingLeft + paddingRight;
        verticalPadding = paddingBottom + paddingTop;
        // A pair of sides summing to zero is treated as 10 px. fallbackPadding is a field, so once
        // it is set to 10 it stays 10 on later draws.
        if (horizontalPadding == 0) {
            fallbackPadding = 10;
            horizontalPadding = fallbackPadding;
        }
        if (verticalPadding == 0) {
            fallbackPadding = 10;
            verticalPadding = fallbackPadding;
        }

        // Each zero side takes fallbackPadding, which is still 0 unless a pair sum was zero. For
        // example, left 20 with all others 0 gives horizontal 20, vertical 10, and top, right and
        // bottom each 10.
        paddingTop = paddingTop == 0 ? fallbackPadding : paddingTop;
        paddingLeft = paddingLeft == 0 ? fallbackPadding : paddingLeft;
        paddingRight = paddingRight == 0 ? fallbackPadding : paddingRight;
        paddingBottom = paddingBottom == 0 ? fallbackPadding : paddingBottom;

        viewHeight = getHeight();
        viewWidth = getWidth();
        // Half the smaller padded dimension: 200 by 100 with paddings 20 and 10 gives min(180, 90)
        // / 2 = 45. The center uses the full size and ignores padding.
        radius = Math.min(viewWidth - horizontalPadding, viewHeight - verticalPadding) / 2;
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
    }

    protected abstract Size provideSize();
    protected abstract void drawContent(Canvas canvas);
    protected void onInitialize(){
    }

    /**
     * Inner, non-static class, so each instance needs an enclosing BaseView, as inside
     * provideSize.
     */
    public class Size{
        public int width;
        public int height;
        public Size(int width,int height){
            this.width = width;
            this.height = height;
        }

    }
}
