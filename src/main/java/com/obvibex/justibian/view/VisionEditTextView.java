/*
 * Edit text that takes its text size in pixels from XML, forwards every editor action to an
 * optional listener, and coordinates vertical scrolling with its parent. onMeasure records how far
 * the text overflows the view, and onScrollChanged marks the view as at an edge when the scroll
 * reaches 0 or that overflow. The touch methods then let the parent intercept, and turn the rest
 * of the gesture into a cancel until the next ACTION_DOWN.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.Logger;

/**
 * 支持修改文本大小以及监听键盘编辑事件
 */
public class VisionEditTextView extends AppCompatEditText implements TextView.OnEditorActionListener {
    private EditActionListener actionListener;
    private boolean atEdge;
    private int overflowHeight;

    public VisionEditTextView(Context context) {
        super(context);
        initView(context);
    }

    public VisionEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VisionEditTextView);
        setTextSize(ta.getDimension(0, getResources().getDimension(R.dimen.x28)));
        ta.recycle();
        initView(context);
    }

    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        setOnEditorActionListener(this);
    }

    /**
     * 给编辑框设置可输入的最大长度
     *
     * @param maxLength 最大长度，int，大于0的正整数
     */
    public void setMaxLength(int maxLength) {
        if (maxLength <= 0) {
            return;
        }
        // Replaces every filter already on the view, not just an earlier length limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Logger.d("事件", "id = " + actionId);
        // With a listener set, every action id is consumed, so the keyboard's default action, such
        // as moving focus, does not run.
        if (actionListener != null) {
            actionListener.onAction(event);
            return true;
        }

        return false;
    }

    /**
     * 事件监听器
     *
     * @param actionListener listener，callback
     */
    public void setActionListener(EditActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface EditActionListener {
        void onAction(KeyEvent event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Full text height plus padding minus the visible height gives the largest vertical
        // scroll; for example, 500 of text, 20 of padding and 300 measured give 220.
        int h = getLayout().getHeight() + getTotalPaddingTop() + getTotalPaddingBottom();
        int height = getMeasuredHeight();
        overflowHeight = h - height;
    }

    /**
     * 事件派发函数
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Each new gesture starts unblocked; the edge state from the previous gesture is
            // dropped.
            atEdge = false;
        }

        if (atEdge) {
            // Once at an edge, the remaining events of the gesture reach this view as a cancel, so
            // the parent can take over.
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 重写 onTouch 处理滚动到边缘时需要让外部来处理事件冲突
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While scrolling inside the text, the parent is told not to intercept, so the text
        // scrolls instead of its container.
        getParent().requestDisallowInterceptTouchEvent(!atEdge);
        return super.onTouchEvent(event);
    }

    /**
     * 监听输入框的滚动位置，当滚动到边缘时不再拦截事件
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // At the top (0) or the bottom (overflowHeight), the parent is allowed to intercept again.
        atEdge = (t == overflowHeight || t == 0);
        getParent().requestDisallowInterceptTouchEvent(!atEdge);
    }

}
