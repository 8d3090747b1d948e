/*
 * Draws a volume meter as a filled base bar at the bottom left with a stack of bars above it, each
 * wider than the last by barWidthStep. drawContent works out how many bars fit in the available
 * height and scales that by volumeLevel out of 35; setVolumeLevel stores the level and redraws.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.obvibex.justibian.R;
import com.obvibex.justibian.base.BaseView;

/**
 * 自定义音量调节
 */

public class VolumeView extends BaseView {
    /* 绘制的矩形条宽度、高度  */
    private int barWidth = (int) getResources().getDimension(R.dimen.x16), barHeight = (int) getResources().getDimension(R.dimen.y8);
    //底部实心矩形条与上面梯形矩形条的宽度段差
    private int barWidthStep = (int) getResources().getDimension(R.dimen.x4);
    //梯形矩形条之间的间距-垂直
    private int barGap = (int) getResources().getDimension(R.dimen.y8);
    //音量等级0~35
    private int volumeLevel = 15;
    //画笔
    private Paint barPaint;
    //矩形
    private RectF barRect;

    public VolumeView(Context context) {
        super(context);
    }

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected BaseView.Size provideSize() {
        return new BaseView.Size((int) getResources().getDimension(R.dimen.x72),
                (int) getResources().getDimension(R.dimen.y125));
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(Color.WHITE);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The rectangle is rebuilt on each draw, and the same RectF is moved upward for every bar.
        barRect = new RectF();
        barRect.left = getPaddingLeft();
        barRect.right = barRect.left+ barWidth;
        barRect.bottom = viewHeight - getPaddingBottom();
        barRect.top = barRect.bottom - barHeight;
        canvas.drawRect(barRect, barPaint);
        // count is level/35 times (usable height / (gap + height) - 1), truncated; e.g. usable
        // height 160, gap plus height 16 and level 15 give 15/35 × 9 ≈ 3.86, so 3 bars.
        int count = (int) (((volumeLevel*1.0f)/(35*1.0f))*((viewHeight-verticalPadding)*1.0f/((barGap+barHeight)*1.0f) - 1));
        // The loop also stops once the previous bar's top is no longer above 0, which bounds the
        // stack when the level is above 35.
        for (int i = 1; barRect.top > 0 && i <= count; i++) {
            barRect.right = barRect.left + barWidth + i * barWidthStep;
            barRect.bottom -= barGap + barHeight;
            barRect.top = barRect.bottom - barHeight;
            canvas.drawRect(barRect, barPaint);
        }
    }

    /**
     * 设置音量等级 0~35
     */
    public void setVolumeLevel(int volumeLevel) {
        // The level is not clamped; postInvalidate schedules the redraw.
        this.volumeLevel = volumeLevel;
        postInvalidate();
    }
}
