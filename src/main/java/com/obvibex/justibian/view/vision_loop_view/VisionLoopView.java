/*
 * Vertical wheel picker drawn on a canvas. A single pixel offset decides both which items are
 * drawn and which one is selected, the item nearest the centre line. A drag moves the offset
 * directly. On release the offset is either flung with OverScroller or snapped, and computeScroll
 * keeps stepping the scroller until it stops, after which snap aligns the offset to a whole item.
 * The listener hears the index once, when a gesture's motion has fully settled; resetScroll clears
 * settling, so it never leads to a callback.
 */
package com.obvibex.justibian.view.vision_loop_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.obvibex.justibian.R;

import java.util.List;

/**
 * 滚轮选择器：选中项居中，上下各显示两项；拖动或快速滑动后停在最近的一项，并回调选中位置
 */
public class VisionLoopView<T extends List<String>> extends View {
    private static final int VISIBLE_COUNT = 5;

    private T items;
    private OnItemSelectedListener listener;
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private VelocityTracker velocityTracker;
    private final int minFlingVelocity;
    private final int itemHeight;
    /**
     * 滚动距离，选中项 = offset / itemHeight 四舍五入
     */
    private int offset;
    private float lastY;
    /**
     * 手指抬起后的滚动停止时回调listener
     */
    private boolean settling;

    public VisionLoopView(Context context) {
        this(context, null);
    }

    public VisionLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = getResources().getDimension(R.dimen.x30);
        selectedPaint.setTextSize(textSize);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(getResources().getColor(R.color.c1a1a1a));
        normalPaint.setTextSize(textSize * 0.85f);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(getResources().getColor(R.color.cb3b3b3));
        // Each row is twice the text size tall; with a 30px text size a row is 60px and the view
        // asks for 300px.
        itemHeight = (int) (textSize * 2);
        scroller = new OverScroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setItems(T items) {
        this.items = items;
        // Keeps the offset inside the new list: with 60px rows, an offset of 480 (item 8) becomes
        // 120 when the list shrinks to 3 items.
        offset = Math.min(offset, maxOffset());
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentPosition(int position) {
        scroller.forceFinished(true);
        offset = Math.max(0, Math.min(position * itemHeight, maxOffset()));
        invalidate();
    }

    /**
     * 停止滚动并回到第一项
     */
    public void resetScroll() {
        scroller.forceFinished(true);
        settling = false;
        offset = 0;
        invalidate();
    }

    public int getSelectedItem() {
        // Rounds to the nearest row: with 60px rows, offset 89 gives 1.48 and item 1, while offset
        // 90 gives 1.5 and item 2.
        return Math.round((float) offset / itemHeight);
    }

    private int maxOffset() {
        return items == null || items.isEmpty() ? 0 : (items.size() - 1) * itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_COUNT, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        // 选中项上下的分割线
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, normalPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, normalPaint);
        if (items == null) return;
        int selected = getSelectedItem();
        for (int i = 0; i < items.size(); i++) {
            // Item i sits i rows below the centre, shifted up by the offset, so the selected item
            // lands on the centre line when aligned.
            float y = centerY + i * itemHeight - offset;
            if (y < -itemHeight || y > getHeight() + itemHeight) continue;
            Paint paint = i == selected ? selectedPaint : normalPaint;
            // Moving the baseline by half of descent plus ascent centres the glyphs vertically on
            // y.
            canvas.drawText(items.get(i), x, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                settling = false;
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging up makes lastY minus y positive and raises the offset, which is then
                // clamped to 0..maxOffset.
                offset = Math.max(0, Math.min(offset + (int) (lastY - event.getY()), maxOffset()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // Set before the fling or snap so that the end of this motion triggers the
                // callback.
                settling = true;
                if (Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated because a downward finger, which gives a positive y
                    // velocity, must lower the offset; the fling stays within 0..maxOffset.
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, maxOffset());
                    invalidate();
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    /**
     * 滚到最近的一项，已对齐时回调选中位置
     */
    private void snap() {
        int target = getSelectedItem() * itemHeight;
        if (target != offset) {
            // Trace with 60px rows: a fling ending at 200 selects item 3, so this scrolls by -20
            // to 180. When that scroll ends, computeScroll calls snap again, the offset now
            // matches, and item 3 is reported.
            scroller.startScroll(0, offset, 0, target - offset);
            invalidate();
        } else if (settling) {
            settling = false;
            if (listener != null) listener.onItemSelected(getSelectedItem());
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            offset = scroller.getCurrY();
            invalidate();
        } else if (settling) {
            // Reached once the fling or snap animation has ended; snap then either aligns the
            // offset or reports the selection.
            snap();
        }
    }
}
