/*
 * A text field that reports each text change, and on the keyboard's search action the trimmed
 * search text, to a SearchListener. initView registers the view as its own editor-action and
 * text-change listener, and setEnabled also switches the search action off.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.obvibex.justibian.R;
import com.obvibex.justibian.util.Logger;

/**
 * 简介：通用搜索控件
 */

public class VisionSearchView extends VisionEditTextView implements TextWatcher, TextView.OnEditorActionListener {
    private SearchListener listener;
    private float textSize;
    private boolean enabled = true; //搜索功能是否生效

    public VisionSearchView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        textSize = (int) getResources().getDimension(R.dimen.x28);
        setOnEditorActionListener(this);
        addTextChangedListener(this);
    }

    public VisionSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    @Override
    public boolean onEditorAction(TextView view, int id, KeyEvent event) {
        Logger.d("事件","id = " + id);
        // The search runs only for IME_ACTION_SEARCH with a listener set and the view enabled;
        // blank or whitespace-only text returns false so the keyboard's default handling goes on,
        // and a real search returns true to consume the action.
        if (id == EditorInfo.IME_ACTION_SEARCH && listener != null && enabled) {
            if (TextUtils.isEmpty(getText().toString().trim())) {
                return false;
            } else {
                listener.onSearch(getText().toString().trim());
            }
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            // Sends the whole trimmed text rather than the changed range given in the arguments.
            listener.onTextChange(getText().toString().trim());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public interface SearchListener {
        public void onSearch(String searchContent);

        void onTextChange(String changeContent);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Kept in its own field so onEditorAction can check it.
        this.enabled = enabled;
    }
}
