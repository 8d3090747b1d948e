/*
 * A BaseViewGroup subclass that only passes its constructors through and returns 0 from
 * getLayoutId, with no fields or behavior of its own.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvibex.justibian.base.BaseViewGroup;

public class LikedView extends BaseViewGroup {
    public LikedView(Context context) {
        super(context);
    }

    public LikedView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
