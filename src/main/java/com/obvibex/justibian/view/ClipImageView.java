/*
 * Draws a fixed-size square panel with a circular hole and a progress arc around the hole, which
 * fills in one degree at a time. onInitialize prepares three paints: a solid fill, a DST_OUT paint
 * that erases the fill inside the circle, and a stroke for the arc. setDuration starts a
 * self-reposting runnable on the view's handler that raises sweepAngle and requests a redraw.
 * Detaching from the window resets the angle and drops pending runnables.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.obvibex.justibian.R;
import com.obvibex.justibian.base.BaseView;

public class ClipImageView extends BaseView {

    /**
     * Holds the fill rectangle under key 0 and the arc bounds under key 1; both are built on the
     * first draw and reused afterwards.
     */
    private SparseArray<RectF> rectCache = new SparseArray<>(1);
    private Paint fillPaint,clearPaint,strokePaint;
    private RectF fillRect,arcRect;
    private volatile int sweepAngle = 0;
    private int strokeWidth;
    private ClipHandler handler;

    public ClipImageView(Context context) {
        super(context);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Size provideSize() {
        return new Size((int)getResources().getDimension(R.dimen.x480),(int)getResources().getDimension(R.dimen.x480));
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        handler = new ClipHandler();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(getResources().getColor(R.color.cfaf7f5));
        clearPaint = new Paint();
        clearPaint.setAntiAlias(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeWidth = (int)getResources().getDimension(R.dimen.x5);
        strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.x5));
        strokePaint.setColor(getResources().getColor(R.color.cb3b3b3));
    }

    @Override
    protected void drawContent(Canvas canvas) {
        fillRect = rectCache.get(0);
        if (fillRect == null) {
            fillRect = new RectF(0, 0, viewWidth, viewHeight);
            rectCache.put(0, fillRect);
        }


        arcRect = rectCache.get(1);
        if (arcRect==null){
            arcRect = new RectF(centerX-radius+strokeWidth,centerY-radius+strokeWidth,centerX+radius-strokeWidth,centerY+radius-strokeWidth);
            rectCache.put(1, arcRect);
        }
        canvas.drawRect(fillRect, fillPaint);
        canvas.drawCircle(centerX, centerY, viewWidth / 2 - strokeWidth, clearPaint);
        // Android measures angles clockwise from the 3 o'clock direction, so a start of 90 puts
        // the arc's start at the bottom of the circle.
        canvas.drawArc(arcRect,90,sweepAngle,false,strokePaint);
    }

    /**
     * 开始绘制进度圆弧，每次增加1度直到一整圈
     */
    public void setDuration(final long duration){
        // Each step waits duration/360 ms truncated to whole milliseconds, e.g. 3600 ms gives 10
        // ms per degree, and the post-increment check lets the angle reach 360 before the runnable
        // stops reposting.
        strokePaint.setColor(getResources().getColor(R.color.c65f5ff));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (sweepAngle++ <360){
                    handler.postDelayed(this,(long) (duration/360f));
                    postInvalidate();
                }
            }
        });
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        sweepAngle = 0;
        // Removing every callback stops a running sweep, so a later setDuration starts again from
        // 0.
        handler.removeCallbacksAndMessages(null);
    }

    private static class ClipHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {

        }

    }
}
