/*
 * Draws a horizontal progress bar in three layers: a rounded background, a fill whose width is
 * progress divided by max, and an optional outline. Colors, stroke width, max and corner radii
 * come from XML attributes in the constructor, and onInitialize builds the paints. drawContent
 * builds each rectangle on first use and keeps it in rectCache for later frames. Progress is set
 * either at once or counted up one step per RxJava interval tick on the main thread. The single
 * subscription field lets a new animation, or detaching from the window, cancel the one in
 * progress.
 */
package com.obvibex.justibian.ui.moxa_dev.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;

import com.obvibex.justibian.base.BaseView;
import com.obvibex.justibian.ui.R;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class CustomProgressBar extends BaseView {
    /**
     * 背景矩形
     */
    private RectF backgroundRect;
    /**
     * 进度周围边框矩形
     */
    private RectF strokeRect;
    /**
     * 进度条矩形
     */
    private RectF progressRect;

    private Paint backgroundPaint, strokePaint, progressPaint;

    /**
     * Holds the running count-up animation. It is disposed before a new animation starts, when the
     * animation completes, and on detach.
     */
    private Disposable subscription;
    /**
     * 保存已经画过的矩形
     */
    private SparseArray<RectF> rectCache;

    /**
     * 背景矩形的填充颜色
     */
    private int backgroundColor;
    /**
     * These are resource ids, not color values. They are resolved through getResources().getColor
     * only when the view is built with attributes.
     */
    private final int defaultBackgroundColor = R.color.cfdc070;
    /**
     * 进度条的填充颜色
     */
    private int progressColor;
    private final int defaultProgressColor = R.color.cf87462;
    /**
     * 进度条周围的描边
     */
    private int strokeColor;
    /**
     * 描边的宽度
     */
    private float strokeWidth;
    /**
     * 进度条的圆角弧度
     */
    private float cornerRadiusX, cornerRadiusY;
    private int progress;
    private int max;

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        rectCache = new SparseArray<>();
        // When attrs is null (the one-argument constructor), every field keeps its Java default.
        // That means max is 0, the colors are 0 and there is no stroke, so the caller must call
        // setMax and setColor.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    com.obvibex.justibian.R.styleable.CustomProgressBar);
            // The numeric indexes are positions in the CustomProgressBar styleable array, and each
            // has its own default.
            backgroundColor = ta.getColor(0,
                    getResources().getColor(defaultBackgroundColor));
            progressColor = ta.getColor(4,
                    getResources().getColor(defaultProgressColor));
            strokeColor = ta.getColor(1, Color.WHITE);
            // The default width of 0 turns off the outline, both here and in drawContent.
            strokeWidth = ta.getDimension(2, 0);
            max = ta.getColor(3, 100);
            cornerRadiusX = ta.getDimension(5, 0);
            cornerRadiusY = ta.getDimension(6, 0);
            ta.recycle();
        }
    }

    @Override
    protected Size provideSize() {
        return new Size(
                (int) getResources().getDimension(R.dimen.x100),
                (int) getResources().getDimension(R.dimen.x30));
    }

    @Override
    protected void onInitialize() {
        super.onInitialize();
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.FILL);

        // The stroke paint is only configured when there is an outline to draw. drawContent uses
        // the same condition.
        if (strokeWidth > 0) {
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
        }
    }

    /**
     * This does not redraw by itself. drawContent applies the new color at the next draw.
     */
    public void setColor(int progressColor) {
        this.progressColor = progressColor;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        // The colors are reapplied on every draw, so changes made through setColor show up.
        backgroundPaint.setColor(backgroundColor);
        progressPaint.setColor(progressColor);

        // 1.先画进度条的背景矩形
        backgroundRect = rectCache.get(0);
        if (backgroundRect == null) {
            // The background is inset by padding plus stroke width, so the outline drawn on the
            // padded edge surrounds the fill. For example, width 200 with no padding and a stroke
            // of 4 gives a background from 4 to 196.
            backgroundRect = new RectF(getPaddingLeft() + strokeWidth, getPaddingTop() + strokeWidth,
                    viewWidth - getPaddingRight() - strokeWidth, viewHeight - getPaddingBottom() - strokeWidth);
            rectCache.put(0, backgroundRect);
        }
        canvas.drawRoundRect(backgroundRect, cornerRadiusX, cornerRadiusY, backgroundPaint);

        // 2.画进度条的矩形
        progressRect = rectCache.get(1);
        if (progressRect == null) {
            progressRect = new RectF();
            rectCache.put(1, progressRect);
        }
        // A progress of 0 or 1 draws no fill. Example: with a background width of 192, progress 50
        // and max 100, the fill's right edge is left + 96.
        if (getProgress() > 1) {
            progressRect.set(backgroundRect.left, backgroundRect.top, backgroundRect.left + backgroundRect.width() * getProgress() / getMax(), backgroundRect.bottom);
            canvas.drawRoundRect(progressRect, cornerRadiusX, cornerRadiusY, progressPaint);
        }

        // 3.画进度条的描边矩形
        if (strokeWidth > 0) {
            strokeRect = rectCache.get(2);
            if (strokeRect == null) {
                // The outline uses the padded bounds without the stroke inset, so it sits outside
                // the background rectangle.
                strokeRect = new RectF(getPaddingLeft(), getPaddingTop(), viewWidth - getPaddingRight(), viewHeight - getPaddingBottom());
                rectCache.put(2, strokeRect);
            }
            canvas.drawRoundRect(strokeRect, cornerRadiusX, cornerRadiusY, strokePaint);
        }
    }

    public void setProgress(int progress) {
        setProgressAnimated(progress, false);
    }

    public void setProgressAnimated(int progress, boolean isAnimate) {
        setProgressWithDuration(progress, isAnimate, 1500);
    }

    public void setProgressWithDuration(int progress, boolean isAnimate, int duration) {
        // A zero request returns at once and leaves the current value and any running animation as
        // they are.
        if (progress == 0) {
            return;
        }
        if (duration <= 0) {
            duration = 1500;
        }
        // Requests above max are capped. For example, 150 with max 100 becomes 100.
        progress = Math.min(progress, getMax());
        if (isAnimate) {
            // The time per step is the duration split evenly across the steps, in whole
            // milliseconds. For example, 1500 / 60 gives 25 ms, so 60 ticks take about 1.5 s.
            long interval = duration / progress;
            // The earlier animation is cancelled before the value resets, so two timers never
            // increment the same field.
            if (subscription != null && !subscription.isDisposed()) {
                subscription.dispose();
            }
            // Each animation restarts from zero and does not start from the previous value.
            this.progress = 0;
            // take(progress) stops after exactly progress ticks. observeOn delivers each tick on
            // the main thread, so the progress field is changed there.
            Observable.interval(interval, TimeUnit.MILLISECONDS)
                    .take(progress)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Long>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The disposable is stored so that later calls and
                            // onDetachedFromWindow can stop this animation.
                            subscription = d;
                        }

                        @Override
                        public void onNext(Long aLong) {
                            // Each tick adds one to the current value, so the animation counts up
                            // from zero to the target.
                            CustomProgressBar.this.progress++;
                            postInvalidate();
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                            // Runs after the last tick. isDisposed then reports true, so later
                            // checks skip it.
                            subscription.dispose();
                        }
                    });
        } else {
            // The immediate path sets the value and requests a single redraw.
            this.progress = progress;
            postInvalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    /**
     * This does not redraw. The new max affects the next draw and the next clamp in
     * setProgressWithDuration.
     */
    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timer so that no ticks arrive after the view leaves the window.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }
}
