/*
 * Draws a pill-shaped on/off switch and changes its state from touches. onMeasure takes the
 * offered size. onDraw builds the border and track rectangles on its first pass, caches them, and
 * paints the border, track, a circular thumb and an optional one-character label according to
 * toggleOn. onTouch reads those cached rectangles to decide which end was hit. Touch-driven
 * changes are reported to the listener, while setToggleOn only redraws; since outerRect and
 * contentRect are first set in onDraw, the hit tests rely on the view having drawn at least once.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.AppContext;

/**
 * 自定义开关按钮
 */

public class VisionToggleButton extends View implements View.OnTouchListener{
    private String logTag = getClass().getSimpleName();
    //默认宽度
    private final int defaultWidth = (int) AppContext.getDimension(R.dimen.x100);
    //默认高度
    private final int defaultHeight = (int) AppContext.getDimension(R.dimen.x40);

    //内容画笔
    private Paint contentPaint;
    //边框画笔
    private Paint borderPaint;
    //滑块画笔
    private Paint thumbPaint;
    //文本画笔
    private Paint textPaint;

    //边框颜色
    private final int borderColor = AppContext.getColor(R.color.c191919);
    //未激活时轨道颜色
    private final int trackOffColor = AppContext.getColor(R.color.cf3f3f3);
    //未激活时按钮颜色
    private final int thumbOffColor = AppContext.getColor(R.color.cb3b3b3);
    //激活时按钮颜色
    private final int thumbOnColor = AppContext.getColor(R.color.cf46600);
    //激活时轨道颜色
    private final int trackOnColor = AppContext.getColor(R.color.cfdc070);
    //提示文字大小
    private final float textSize = AppContext.getDimension(R.dimen.x16);
    //边框大小
    private final int strokeWidth = (int)AppContext.getDimension(R.dimen.x2);

    //是否显示提示文字
    private boolean showText;
    //是否开启
    private boolean toggleOn;
    //触摸位置
    private PointF touchPoint;
    //缓存矩形,提升绘图性能
    private SparseArray<RectF> rectCache;
    //内容区域
    private RectF contentRect;
    //边界矩形
    private RectF outerRect;
    //开关监听
    private OnToggleListener toggleListener;

    /**
     * Without attributes showText stays false, so no label is drawn.
     */
    public VisionToggleButton(Context context) {
        super(context);
        initView();
    }

    public VisionToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 0 of the VisionToggleButton styleable is read as showText, defaulting to false,
        // and the array is recycled before initView runs.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VisionToggleButton);
        showText = typedArray.getBoolean(0,false);
        typedArray.recycle();
        initView();
    }

    /**
     * 设置监听
     */
    public void setOnToggleListener(OnToggleListener listener) {
        // The listener is called from onTouch after each touch-driven state change.
        this.toggleListener = listener;
    }

    /**
     * 设置按钮开关状态
     */
    public void setToggleOn(boolean on) {
        // Returning early when nothing changes avoids a redundant redraw; unlike a touch, this
        // path never calls the listener.
        if (on == toggleOn) { return; }
        toggleOn = on;
        postInvalidate();
    }

    /**
     * 获取开关状态
     */
    public boolean getToggleStatus() {
        return toggleOn;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The outer rectangle is inset by padding plus stroke width so the stroked border stays
        // inside the view; it is built on the first draw and reused, so it keeps the size and
        // padding seen then.
        outerRect = rectCache.get("broaderRectF".hashCode());
        if (outerRect == null) {
            outerRect = new RectF(getPaddingLeft() + strokeWidth, getPaddingTop() + strokeWidth, getWidth()
                    - getPaddingRight() - strokeWidth, getHeight() - getPaddingBottom() - strokeWidth);
            rectCache.put("broaderRectF".hashCode(), outerRect);
        }
        // len is the shorter inner side, and a corner radius of len/2 rounds the ends into
        // semicircles; e.g. an inner area of 100 by 40 gives len 40 and radius 20.
        int len = Math.min(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight());
        canvas.drawRoundRect(outerRect, len / 2, len / 2, borderPaint);
        // The same paints serve both states, so their colours are set from toggleOn on every draw.
        contentPaint.setColor(toggleOn ? trackOnColor : trackOffColor);
        contentRect = rectCache.get("contentRectF".hashCode());
        if (contentRect == null) {
            // The track starts one stroke width inside the border's left and top edges and is
            // cached the same way as the border.
            contentRect = new RectF(outerRect.left + strokeWidth, outerRect.top + strokeWidth, outerRect.width() + getPaddingRight(),
                    outerRect.height() + getPaddingBottom());
            rectCache.put("contentRectF".hashCode(), contentRect);
        }
        canvas.drawRoundRect(contentRect, len / 2, len / 2, contentPaint);
        thumbPaint.setColor(toggleOn ? thumbOnColor : thumbOffColor);
        float thumbX;
        // When on, the thumb centre sits half a track height plus one stroke in from the track's
        // right edge; when off, the same distance in from its left edge. The radius is two thirds
        // of the outer height, e.g. 24 for an outer height of 36.
        if (toggleOn) {
            thumbX = contentRect.right - strokeWidth - contentRect.height() / 2;
            canvas.drawCircle(thumbX, contentRect.centerY(), 2 * outerRect.height() / 3, thumbPaint);
        } else {
            thumbX = contentRect.left + strokeWidth + contentRect.height() / 2;
            canvas.drawCircle(thumbX, contentRect.centerY(), 2 * outerRect.height() / 3, thumbPaint);
        }
        // textPaint is centre-aligned, so the label is centred on thumbX, and its baseline is
        // lowered by half the text size to sit near the vertical middle.
        if (showText) {
            if (toggleOn) {
                textPaint.setColor(AppContext.getColor(R.color.c1a1a1a));
                canvas.drawText("是", thumbX, contentRect.centerY() + textSize / 2, textPaint);
            } else {
                textPaint.setColor(AppContext.getColor(R.color.white));
                canvas.drawText("否", thumbX, contentRect.centerY() + textSize / 2, textPaint);
            }
        }
    }

    /**
     * AT_MOST and EXACTLY both take the offered size, so wrap_content fills whatever the parent
     * offers; the x100 by x40 defaults apply only under UNSPECIFIED.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = defaultWidth;
        int h = defaultHeight;
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        if ((widthSpecMode == MeasureSpec.AT_MOST) || (widthSpecMode == MeasureSpec.EXACTLY)) {
            w = MeasureSpec.getSize(widthMeasureSpec);
        }
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        if ((heightSpecMode == MeasureSpec.AT_MOST) || (heightSpecMode == MeasureSpec.EXACTLY)) {
            h = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(w, h);

    }

    /**
     * 初始化
     */
    private void initView() {
        // The view registers itself as its touch listener, so onTouch sees every event before
        // onTouchEvent does.
        touchPoint = new PointF();
        rectCache = new SparseArray<>();
        initPaints();
        setOnTouchListener(this);
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        contentPaint = new Paint();
        contentPaint.setAntiAlias(true);
        contentPaint.setStyle(Paint.Style.FILL);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);

        // The paint is centre-aligned so that the x passed to drawText is the thumb centre.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The method always returns true, consuming the whole gesture so the view's own
        // onTouchEvent and click handling never run.
        switch (event.getAction()) {
            // On DOWN, a hit in either end zone sets the state directly and notifies the listener
            // even if the state was already the same.
            case MotionEvent.ACTION_DOWN:
                touchPoint.set(event.getX(), event.getY());
                if (isInRightArea(touchPoint)) {
                    toggleOn = true;
                    postInvalidate();
                    if (toggleListener != null) {
                        toggleListener.onToggle(toggleOn);
                    }
                }
                if (isInLeftArea(touchPoint)) {
                    toggleOn = false;
                    postInvalidate();
                    if (toggleListener != null) {
                        toggleListener.onToggle(toggleOn);
                    }
                }
                break;
            // On UP or CANCEL the finger position decides: the right zone or anywhere right of the
            // track centre turns it on, the left zone or anywhere left of centre turns it off, and
            // each branch fires only when the state actually changes.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchPoint.set(event.getX(), event.getY());
                if ((isInRightArea(touchPoint) || touchPoint.x > contentRect.centerX()) && !toggleOn) {
                    toggleOn = true;
                    postInvalidate();
                    if (toggleListener != null) {
                        toggleListener.onToggle(toggleOn);
                    }
                }
                if ((isInLeftArea(touchPoint) || touchPoint.x < contentRect.centerX()) && toggleOn) {
                    toggleOn = false;
                    postInvalidate();
                    if (toggleListener != null) {
                        toggleListener.onToggle(toggleOn);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * 判断触摸位置是否在右侧可触摸区域
     */
    private boolean isInRightArea(PointF point) {
        // The right zone is a band 4/3 of the track height wide ending at the inner right edge,
        // limited vertically to the border rectangle; e.g. width 100, no padding and track height
        // 36 give x between 52 and 100.
        return point.x > getWidth() - getPaddingRight() - contentRect.height() * 4.0f / 3.0f
                && point.x < getWidth() - getPaddingRight()
                && point.y > outerRect.top && point.y < outerRect.bottom;
    }

    /**
     * 判断触摸位置是否在左侧可触摸区域
     */
    private boolean isInLeftArea(PointF point) {
        // The left zone starts at the track's left edge and is 2/3 of the track height wide, e.g.
        // left 4 and height 36 give x between 4 and 28, which is narrower than the right zone.
        return point.x > contentRect.left && point.x < contentRect.left + contentRect.height() * 2.0f / 3.0f
                && point.y > outerRect.top && point.y < outerRect.bottom;
    }


    /**
     * Receives the new state after each touch-driven change.
     */
    private interface OnToggleListener {
        void onToggle(boolean toggleOn);
    }
}
