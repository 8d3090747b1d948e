/*
 * Draws a horizontal progress bar as a rounded outline with a rounded fill inside it, and writes
 * the rounded percentage as text at the fill's end. setProgress stores the value and posts an
 * invalidate, and drawContent reads it using the paints and sizes set up in onInitialize. The
 * outer and inner rectangles are built from the view size and padding on the first drawContent
 * call, kept in rectCache and reused after that. Only the fill's right edge and the label position
 * are recomputed each time.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.BaseView;

public class VisionNumberProgressView extends BaseView {
    /**
     * 外圈描边画笔
     */
    private Paint strokePaint;

    /**
     * 外圈线宽
     */
    private int strokeWidth;

    /**
     * 进度颜色
     */
    private Paint progressPaint;

    /**
     * 文字画笔
     */
    private Paint textPaint;

    /**
     * 文字大小
     */
    private float textSize;

    /***
     * 顶部距离距离 / 字体top与进度条间距
     */
    private int topOffset;

    /**
     * 文字中心X坐标
     */
    private float textX;

    /**
     * 文字的长度
     */
    private float textWidth;

    /**
     * 外边框
     */
    private RectF outerRect;

    /**
     * 进度条本身
     */
    private RectF progressRect;

    /**
     * Percentage set by setProgress, documented as 0 to 100; nothing in this class clamps it.
     */
    private float progress = 0;

    /***
     * 文字
     */
    private String text;

    /**
     * Key 0 holds the outer rectangle and key 1 the inset fill rectangle; once stored they are not
     * rebuilt, so they keep the size and padding seen on the first draw.
     */
    private SparseArray<RectF> rectCache;

    public VisionNumberProgressView(Context context) {
        super(context);
    }

    public VisionNumberProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected Size provideSize() {
        return new Size((int)AppContext.getDimension(R.dimen.x450), (int)AppContext.getDimension(R.dimen.x100));
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        rectCache = new SparseArray<>(1);
        topOffset = (int) AppContext.getDimension(R.dimen.x40);
        textSize = AppContext.getDimension(R.dimen.x18);
        strokeWidth = (int) AppContext.getDimension(R.dimen.x2);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(AppContext.getColor(R.color.c1a1a1a));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(AppContext.getColor(R.color.c0cccc6));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        outerRect = rectCache.get(0);
        if (outerRect == null) {
            outerRect = new RectF(getPaddingLeft(), getPaddingTop() + topOffset, getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
            rectCache.put(0, outerRect);
        }

        progressRect = rectCache.get(1);
        if (progressRect == null) {
            // Insetting by the stroke width on every side keeps the fill inside the outline.
            progressRect = new RectF(outerRect.left + strokeWidth, outerRect.top + strokeWidth, outerRect.right - strokeWidth, outerRect.bottom - strokeWidth);
            rectCache.put(1, progressRect);
        }

        // Math.round gives a whole number, so 49.5 shows as "50%".
        text = String.format("%s%%", Math.round(progress));
        // The fill end scales the outer width from outerRect.left. For example, progress 50, left 0,
        // right 450 and stroke 2 give 0 + 450 * 50 / 100 - 2 = 223.
        progressRect.right = outerRect.left + (outerRect.width() * progress * 1.0f / 100) - strokeWidth;
        // The label width is estimated as textSize per character; "50%" at text size 18 gives 54.
        textWidth = textSize * text.length();
        // The fill never ends left of half the label width past the left padding, so a small
        // progress still leaves room for a label centred on the fill's end.
        if (progressRect.right < getPaddingLeft() + textWidth / 2.0f) {
            progressRect.right = getPaddingLeft() + textWidth / 2.0f;
        }
        canvas.drawRoundRect(outerRect, getHeight() / 2, getHeight() / 2, strokePaint);

        canvas.drawRoundRect(progressRect, getHeight() / 2, getHeight() / 2, progressPaint);

        textX = progressRect.right;
        // Near the end the label is pulled left so its right half stays inside the outline.
        if (progressRect.right + textWidth / 2.0f >= outerRect.right) {
            textX = outerRect.right - textWidth / 2.0f;
        }
        canvas.drawText(text, textX, outerRect.top + textSize, textPaint);
    }

    /***
     * 更新进度0～100
     */
    public void setProgress(float progress) {
        Logger.d("updateProgress", "进度" + progress);
        this.progress = progress;
        postInvalidate();
    }
}
