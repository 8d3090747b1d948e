/*
 * Shows part of an image too large to decode whole: visibleRect is a window in image pixel
 * coordinates, and onDraw decodes just that rectangle through regionDecoder on every frame.
 * onMeasure puts the window at the top, centred horizontally, and drag gestures from
 * GestureDetector move it through scrollRegion, which clamps it to imageWidth and imageHeight.
 * Nothing is drawn while regionDecoder is null.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.util.PermissionUtil;

/**
 * 展示大图的自定义View
 *
 */

public class VisionLargeImageView extends View {
    private        String                  className      = this.getClass().getSimpleName();
    private        int                     imageWidth;
    private        int                     imageHeight;
    private        BitmapRegionDecoder     regionDecoder;
    private        Paint                   paint;
    private        PointF                  downPoint;
    private        PointF                  lastPoint;
    private        GestureDetector         gestureDetector;
    private        GestureListener         gestureListener;
    private        volatile Rect           visibleRect;
    /**
     * Static, so one set of decode options is shared by every instance.
     */
    private static BitmapFactory.Options   decodeOptions  = new BitmapFactory.Options();

    static {
        // 注意不同手机的不同设置：小米解码bitmap时需要使用这个Config！
        if (PermissionUtil.isXiaomi()) {
            // RGB_565 uses 2 bytes per pixel instead of 4, so a 1080x1920 region takes 4,147,200
            // bytes rather than 8,294,400.
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }
    }

    public VisionLargeImageView(Context context) {
        super(context);
        init(context);
    }

    public VisionLargeImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        downPoint = new PointF();
        lastPoint = new PointF();
        visibleRect = new Rect();
        gestureListener = new GestureListener();
        gestureDetector = new GestureDetector(getContext(), gestureListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touch handling goes to the detector; onDown returning true keeps it receiving the
        // rest of each gesture.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * dx and dy are GestureDetector scroll distances (previous minus current position), so the
     * window moves against the finger and the image follows it. Each axis moves only when the
     * image is larger than the view on that axis.
     */
    private void scrollRegion(float dx, float dy) {
        if (imageWidth > getWidth()) {
            visibleRect.offset((int) dx, 0);
            // Clamping keeps the window at full view width: with a 3000-px image, a 1000-px view
            // and left at 1950, dx = 100 gives right 3050, reset to right 3000 and left 2000.
            if (visibleRect.right > imageWidth) {
                visibleRect.right = imageWidth;
                visibleRect.left = imageWidth - getWidth();
            }
            if (visibleRect.left < 0) {
                visibleRect.left = 0;
                visibleRect.right = getWidth();
            }
            invalidate();
        }

        if (imageHeight > getHeight()) {
            visibleRect.offset(0, (int) dy);
            if (visibleRect.bottom > imageHeight) {
                visibleRect.bottom = imageHeight;
                visibleRect.top = imageHeight - getHeight();
            }
            if (visibleRect.top < 0) {
                visibleRect.top = 0;
                visibleRect.bottom = getHeight();
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (regionDecoder != null) {
            Bitmap bitmap;
            try {
                // Decoding happens on each draw, including every scroll step, and the bitmap is
                // recycled straight after drawing.
                bitmap = regionDecoder.decodeRegion(visibleRect, decodeOptions);
                canvas.drawBitmap(bitmap, 0, 0, null);
                bitmap.recycle();
            } catch (Error error) {
                Logger.d(className, "绘制bitmap出错！");
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // A 3000-px-wide image in a 1000-px view gives left 1000 and right 2000.
        visibleRect.left = (imageWidth - width) / 2;
        visibleRect.top = 0;
        visibleRect.right = visibleRect.left + width;
        visibleRect.bottom = height;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            downPoint.set(e.getRawX(), e.getRawY());
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
            VisionLargeImageView.this.scrollRegion(dx, dy);
            return true;
        }

    }


}
