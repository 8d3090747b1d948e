/*
 * Auto-complete text field that reports a trimmed, non-blank query to a SearchListener when the
 * keyboard's search action fires. It also pushes each non-empty edit into the attached
 * SearchAdapter as its keyword. Both behaviours are wired in initView, which every constructor
 * calls, and the search callback is suppressed while the view is disabled.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obvibex.justibian.R;
import com.obvibex.justibian.ui.home.search.SearchAdapter;
import com.obvibex.justibian.util.Logger;

/**
 * 支持搜索回调与关键字联想的文本编辑框
 */
public class VisionAutoCompleteTextView extends AppCompatAutoCompleteTextView implements TextWatcher, TextView.OnEditorActionListener {
    private SearchListener searchListener;
    private float defaultTextSize;
    private boolean enabled = true;

    public VisionAutoCompleteTextView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // The dimension is truncated to whole pixels, so 28.7px becomes 28.0. It is the fallback
        // when the XML attribute is absent.
        defaultTextSize = (int) getResources().getDimension(R.dimen.x28);
        setOnEditorActionListener(this);
        addTextChangedListener(this);
    }

    public VisionAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VisionAutoCompleteTextView);
        // Index 0 is the first attribute of the VisionAutoCompleteTextView styleable. The value is
        // already in pixels, which is what the setTextSize override below expects.
        setTextSize(ta.getDimension(0, defaultTextSize));

        ta.recycle();
    }

    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Logger.d("事件", "id = " + actionId);
        if (actionId == EditorInfo.IME_ACTION_SEARCH && searchListener != null && enabled) {
            // Whitespace-only input returns false, so the default editor action runs and no search
            // is reported.
            if (TextUtils.isEmpty(getText().toString().trim())) {
                return false;
            }
            // 查
            searchListener.onSearch(getText().toString().trim());
            return true;
        }

        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clearing the field skips the update, so the adapter keeps the last non-empty keyword.
        if (TextUtils.isEmpty(getText())) {
            return;
        }
        // The adapter must be a SearchAdapter or null; any other adapter type makes this cast
        // throw ClassCastException.
        SearchAdapter searchAdapter = (SearchAdapter) getAdapter();
        if (searchAdapter == null) {
            return;
        }
        searchAdapter.setKeyword(getText().toString().trim());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

    /**
     * 搜索时事件监听处理
     */
    public interface SearchListener {
        void onSearch(String keyword);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Mirrored in a field so onEditorAction can ignore the search action while the view is
        // disabled.
        this.enabled = enabled;
    }
}
