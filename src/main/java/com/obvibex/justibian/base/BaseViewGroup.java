/*
 * Base for compound views built on LinearLayoutCompat. Both constructors inflate the subclass's
 * layout into the view itself, bind ButterKnife fields against it, then call the onInitialize
 * hook. Because this happens in the constructor, getLayoutId and onInitialize run before subclass
 * field initializers.
 */
package com.obvibex.justibian.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import butterknife.ButterKnife;

public abstract class BaseViewGroup extends LinearLayoutCompat {
    protected String tag = getClass().getSimpleName();
    protected Context context;

    public BaseViewGroup(Context context) {
        super(context);
        this.context = context;
        inflateLayout();
        onInitialize();
    }

    public BaseViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflateLayout();
        onInitialize();
    }

    private void inflateLayout() {
        // Attaching to this makes the inflated views children of this group, so ButterKnife can
        // find the bound fields under it.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        ButterKnife.bind(this);
    }

    protected void onInitialize() {
    }

    protected abstract int getLayoutId();
}
