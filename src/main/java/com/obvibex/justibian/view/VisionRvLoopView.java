/*
 * Shows a vertical list of strings as a picker wheel that snaps to a row and draws two lines
 * around the middle row. The scroll listener adds each vertical delta to scrollOffset and, unless
 * a snap is in progress, turns it into a fractional row index by dividing by the row height
 * measured once in init. When scrolling goes idle the index is rounded and scrollToItem moves that
 * row to the top of the list. setData replaces the contents of the list the adapter holds.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.AppContext;
import com.obvibex.justibian.util.Logger;
import com.obvibex.justibian.base.RecycleAdapter;
import com.obvibex.justibian.base.RecycleItemDivider;
import com.obvibex.justibian.base.RecycleViewHolder;

import java.util.LinkedList;

/**
 * 自定义滚轮
 */

public class VisionRvLoopView extends RecyclerView {
    private String tag = this.getClass().getSimpleName();
    private float scrollPosition;
    /**
     * Height of one row, from measuring the row layout once in init; the offset-to-row math treats
     * every row as this tall.
     */
    private int itemHeight;
    /**
     * Running sum of vertical scroll deltas; it keeps counting during snaps so it follows the real
     * offset.
     */
    private int scrollOffset;
    /**
     * Set by scrollToItem so onScrolled stops updating scrollPosition while a snap is started.
     */
    private boolean isAutoScrolling;
    private LoopAdapter adapter;
    private LinkedList<String> items;
    private Paint dividerPaint;

    public VisionRvLoopView(Context context) {
        super(context);
        init(context);
    }

    public VisionRvLoopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setColor(AppContext.getColor(R.color.c1a1a1a));

        items = new LinkedList<>();
        adapter = new LoopAdapter(items);

        View item = LayoutInflater.from(context).inflate(R.layout.item_loop_view, null);
        //计算并记录item 高度
        item.measure(0, 0);
        itemHeight = item.getMeasuredHeight();
        Logger.d(tag, "item高度：" + itemHeight);

        addItemDecoration(new RecycleItemDivider());
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(adapter);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.d(tag, "状态2：" + getScrollState());
                if (getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    Logger.d(tag, "滑动到指定position = " + Math.round(scrollPosition));
                    // Example: row height 100 and offset 250 give 2.5, which rounds to row 3.
                    scrollToItem(Math.round(scrollPosition));
                    // scrollToItem sets the flag; it is cleared here once that call returns.
                    isAutoScrolling = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                scrollOffset += dy;

                if (isAutoScrolling) {
                    return;
                }

                Logger.d(tag, "滑动：" + scrollOffset);
                //当前滑动距离除以Item高度，得出滑动到的位置
                scrollPosition = scrollOffset * 1.0f / itemHeight;
                Logger.d(tag, "滑动" + scrollPosition);
            }
        });
    }

    /***
     * 设置滚轮选择框数据
     */
    public void setData(LinkedList<String> strs) {
        if (items.size() > 0) {
            items.clear();
        }
        // Contents are copied into the list the adapter already holds, so the adapter sees them
        // without being replaced.
        items.addAll(strs);
        adapter.notifyDataSetChanged();
    }

    /***
     * 滑动到指定内容项
     */
    private void scrollToItem(int position) {
        isAutoScrolling = true;
        LinearLayoutManager linealLayoutManager = (LinearLayoutManager) getLayoutManager();
        int firstItemPosition = linealLayoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = linealLayoutManager.findLastVisibleItemPosition();
        // Targets above the first visible row, or below the last, jump directly. Visible
        // targets are scrolled smoothly until their top reaches the list top.
        if (position < firstItemPosition) {
            scrollToPosition(position);
        } else if (position <= lastItemPosition) {
            // Child indexes start at the first visible row: with first 2 and target 4 the child is
            // index 2, and scrolling by its top brings it to the top edge.
            int top = getChildAt(position - firstItemPosition).getTop();
            smoothScrollBy(0, top);
        } else {
            scrollToPosition(position);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        //绘制中间选中项的上下分割线
        canvas.drawLine(0, (getHeight() - itemHeight) / 2, getWidth(), (getHeight() - itemHeight) / 2, dividerPaint);
        canvas.drawLine(0, (getHeight() + itemHeight) / 2, getWidth(), (getHeight() + itemHeight) / 2, dividerPaint);
    }

    private class LoopAdapter extends RecycleAdapter<LinkedList<String>, String> {
        LoopAdapter(LinkedList<String> data) {
            super(R.layout.item_loop_view, data);
        }

        @Override
        public void fillItem(RecycleViewHolder<String> holder, int position, String item) {
            holder.setText(R.id.txt_item_loop_view, item);
        }
    }


}
