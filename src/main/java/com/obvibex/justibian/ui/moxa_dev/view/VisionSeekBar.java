/*
 * Draws a horizontal level selector with several parts: a rounded track, a part filled up to the
 * current level, white tick bars at each inner step, one number label per level counting up from
 * AppConfig.minTemperature, and a ring-shaped thumb. The level runs from 0 to max, and the track
 * is split into max equal segments. drawTrack builds the track rectangle on the first draw, and
 * every other draw step and all touch maths measure from it. Touches set the level by dragging, or
 * by lifting inside the bar. When the powerOn flag passed to setProgressPower is true, touches are
 * refused and the fill and thumb use offColor.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.obvibex.justibian.config.AppConfig;
import com.obvibex.justibian.ui.R;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;

/**
 * 定制的SeekBar
 */
public class VisionSeekBar extends View {

    private String logTag = getClass().getSimpleName();

    /**
     * 默认尺寸
     */
    private final int defaultWidth = (int) AppContext.getAppContext().getResources().getDimension(R.dimen.x100);

    /**
     * 滑块半径
     */
    private float thumbRadius = getResources().getDimension(R.dimen.x16);
    /**
     * Radius of the white inner circle drawn over the thumb. Its difference from thumbRadius is
     * the width of the coloured ring.
     */
    private float innerThumbRadius = getResources().getDimension(R.dimen.x14);

    /**
     * 刻度间隔
     */
    private float gap = getResources().getDimension(R.dimen.x2);

    /**
     * 按钮on状态颜色
     */
    private int onColor = getResources().getColor(R.color.cc70109);

    /**
     * 按钮off状态颜色
     */
    private int offColor = getResources().getColor(R.color.c929292);

    /**
     * 进度条背景颜色
     */
    private int trackColor = getResources().getColor(R.color.cd8d8d8);

    /**
     * 刻度文字颜色
     */
    private int textColor = getResources().getColor(R.color.cb2b2b2);

    /**
     * Label text size. It also sets how far the labels sit below the track and adds half its value
     * to the track's top offset.
     */
    private float textSize = getResources().getDimension(R.dimen.x24);

    /**
     * 档位数
     */
    private int max = AppConfig.maxTemperature - AppConfig.minTemperature;

    private Paint trackPaint;

    private Paint progressPaint;

    private Paint tickPaint;

    private Paint textPaint;

    private Paint thumbPaint;

    /**
     * Track bounds in view pixels, null until the first onDraw. The draw steps, calcProgress and
     * isTouchInBar all read it.
     */
    private RectF trackRect;

    /**
     * Holds trackRect under key 0 once drawTrack has built it.
     */
    private SparseArray<RectF> trackRects;

    /**
     * Reused for every draw of the filled part, so drawing allocates no rectangle.
     */
    private RectF progressRect;


    /**
     * Current level, from 0 to max. setProgressPower or a touch sets it, and getProgress reads it
     * back.
     */
    private int progress;

    /**
     * When true, touches are ignored and the fill and thumb are drawn in offColor instead of
     * onColor.
     */
    private boolean powerOn;

    /**
     * 进度条距离顶部留白
     */
    private float topPadding = getResources().getDimension(R.dimen.y15);

    private int stepSize;


    public VisionSeekBar(Context context) {
        super(context);
        initPaints(context);
    }

    public VisionSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Creates the paints once. The progress and thumb colours depend on powerOn, so the draw
     * methods set them each time instead.
     */
    protected void initPaints(Context context) {
        trackRects = new SparseArray<>();
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(trackColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        tickPaint = new Paint();
        tickPaint.setAntiAlias(true);
        tickPaint.setStyle(Paint.Style.FILL);
        tickPaint.setColor(Color.WHITE);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStrokeWidth(getResources().getDimension(R.dimen.x2));

        progressRect = new RectF(0, 0, 0, 0);
    }

    /**
     * Sets the number of segments, and so the highest level, with a step of 1. The change shows at
     * the next draw.
     */
    public void setMax(int max) {
        setRange(max, 1);
    }

    /**
     * max is the segment count that every draw and touch calculation divides the track width by.
     */
    public void setRange(int max, int step) {
        this.max = max;
        // 步长
        this.stepSize = step;
    }

    /**
     * Under AT_MOST (wrap_content) each side takes the smaller of defaultWidth and the offered
     * size; EXACTLY and UNSPECIFIED keep the offered size. For example, with defaultWidth 100 and
     * an AT_MOST width of 300, the measured width is 100.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        int resultWidth = wSpecSize;
        int resultHeight = hSpecSize;

        if (wMode == MeasureSpec.AT_MOST) {
            resultWidth = Math.min(defaultWidth, wSpecSize);
        }

        if (hMode == MeasureSpec.AT_MOST) {
            resultHeight = Math.min(defaultWidth, hSpecSize);
        }

        setMeasuredDimension(resultWidth, resultHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // drawTrack must run first because it creates trackRect on the first frame, and the three
        // later steps read it. Each step paints over the previous ones, so the thumb ends up on
        // top.
        drawTrack(canvas);
        drawProgress(canvas);
        drawTicks(canvas);
        drawThumb(canvas);
    }

    /**
     * The thumb centre is the level's position plus half a radius and one gap. For example, with
     * left 16, width 268 and max 4, a segment is 67; at level 2 with thumbRadius 16 and gap 2 the
     * centre is 16 + 134 + 8 + 2 = 160.
     */
    private void drawThumb(Canvas canvas) {
        float segmentWidth = trackRect.width() / max;
        float thumbCenterX = trackRect.left + progress * segmentWidth + thumbRadius / 2 + gap;
        // At level 0 or max the extra offset is removed, so the thumb centre sits exactly on the
        // track's left or right edge.
        if (progress == 0 || progress == max) {
            thumbCenterX = thumbCenterX - thumbRadius / 2 - gap;
        }

        // A coloured circle and then a smaller white circle at the same centre, which leaves a
        // ring.
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(powerOn ? offColor : onColor);
        canvas.drawCircle(thumbCenterX, trackRect.centerY(), thumbRadius, thumbPaint);

        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        canvas.drawCircle(thumbCenterX, trackRect.centerY(), innerThumbRadius, thumbPaint);
    }

    /**
     * The fill spans from the track's left edge to progress segments along, with fully rounded
     * ends. At level 0 it has zero width; at max it covers the whole track.
     */
    private void drawProgress(Canvas canvas) {

        float segmentWidth = trackRect.width() / max;

        progressRect.set(trackRect.left, trackRect.top,
                trackRect.left + progress * segmentWidth,
                trackRect.bottom);

        progressPaint.setColor(powerOn ? offColor : onColor);
        canvas.drawRoundRect(progressRect, progressRect.height() / 2, progressRect.height() / 2, progressPaint);
    }

    /**
     * Built only on the first draw, from the view width and padding at that time. For example,
     * with width 300, no padding, thumbRadius 16, topPadding 15 and textSize 24, the rectangle is
     * 16 to 284 across and 27 to 34.5 down.
     */
    private void drawTrack(Canvas canvas) {
        if (trackRect == null) {
            float l = getPaddingLeft() + thumbRadius;
            float t = topPadding + getPaddingTop() + textSize / 2;

            float r = getWidth() - getPaddingRight() - thumbRadius;
            float b = t + topPadding / 2;

            trackRect = new RectF(l, t, r, b);
            trackRects.put(0, trackRect);
        }

        // Filled in trackColor, then outlined in gray with the same paint switched to STROKE. Both
        // passes share trackPaint, so each pass resets style and colour.
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setColor(trackColor);
        canvas.drawRoundRect(trackRect, trackRect.height() / 2, trackRect.height() / 2, trackPaint);

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.GRAY);
        canvas.drawRoundRect(trackRect, trackRect.height() / 2, trackRect.height() / 2, trackPaint);

    }

    private void drawTicks(Canvas canvas) {

        float ltickX = trackRect.left;

        float segmentWidth = trackRect.width() / max;

        // Labels start at AppConfig.minTemperature and rise by one per level. For example, with
        // max 4 and a minimum of 40 they read 40 to 44.
        int firstTempCode = AppConfig.minTemperature;
        float tempX = ltickX;
        // This loop draws max + 1 labels spaced segmentWidth apart. The first and last
        // labels are shifted inward by textSize / 2 so the centered text does not overhang the
        // track ends.
        for (int i = 0; i <= max; i++) {
            if (i == 0) {
                // Labels sit thumbRadius plus textSize below the track's bottom, which keeps them
                // clear of the thumb circle.
                canvas.drawText(String.valueOf(firstTempCode), tempX + textSize / 2,
                        trackRect.bottom + thumbRadius + textSize, textPaint);
            } else if (i == max) {
                canvas.drawText(String.valueOf(firstTempCode), tempX - textSize / 2, trackRect.bottom + thumbRadius + textSize, textPaint);
            } else {
                canvas.drawText(String.valueOf(firstTempCode), tempX, trackRect.bottom + thumbRadius + textSize, textPaint);
            }

            tempX += segmentWidth;
            firstTempCode++;
        }

        float tickCenterY = trackRect.top;
        float addXOffset = ltickX;

        // Draws max - 1 white bars, each gap wide, one at each inner segment boundary. The loop
        // adds segmentWidth before drawing, so the first bar is one segment in and no bar falls on
        // either track end. Each bar reaches gap above and below the track.
        for (int i = 0; i < max - 1; i++) {
            addXOffset += segmentWidth;

            canvas.drawRect(addXOffset, tickCenterY - gap, addXOffset + gap, trackRect.bottom + gap, tickPaint);
        }
    }

    /**
     * progress should lie in 0..max; it is stored as given. postInvalidate lets this be called off
     * the UI thread.
     */
    public void setProgressPower(int progress, boolean power) {
        this.progress = progress;
        Logger.d(logTag, "电源是否开启：" + !power);
        this.powerOn = power;

        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false refuses the whole gesture, so the level stays as set by
        // setProgressPower.
        if (powerOn) {
            return false;
        }

        switch (event.getAction()) {
            // DOWN returns true so the view receives the MOVE and UP events that follow.
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                // UP changes the level only inside the band checked by isTouchInBar. MOVE, below,
                // updates at any height.
                if (isTouchInBar(event.getY())) {
                    this.progress = calcProgress(event);
                    postInvalidate();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                this.progress = calcProgress(event);
                postInvalidate();
                return true;
            default:
                break;

        }
        return true;
    }

    /**
     * 根据触摸位置计算当前的进度
     */
    private int calcProgress(MotionEvent event) {
        // Touches left of the track clamp to 0, and touches right of it clamp to max.
        if (event.getX() <= trackRect.left) {
            return 0;
        }

        if (event.getX() >= trackRect.right) {
            return max;
        }
        // For example, width 300, max 6 and x = 150 past the track's left edge give 150 / 50 = 3.
        // Math.min keeps the result at or below max.
        return Math.min((int) ((event.getX() - trackRect.left) / (trackRect.width() / max)), max);

    }

    /**
     * 判断手指触摸的位置是否在SeekBar上
     */
    private boolean isTouchInBar(float y) {
        // Both bounds are strict. For example, with top 27, bottom 34.5, thumbRadius 16 and
        // textSize 24, only y between 43 and 74.5 counts, which is roughly the label row.
        return y > trackRect.top + thumbRadius
                && y < trackRect.bottom + thumbRadius + textSize;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }
}
