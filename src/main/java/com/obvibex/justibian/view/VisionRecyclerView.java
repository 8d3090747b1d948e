/*
 * A RecyclerView subclass whose two constructors call an empty init hook, so it behaves as a plain
 * RecyclerView; tag holds the runtime class's simple name.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class VisionRecyclerView extends RecyclerView {
    private String tag = this.getClass().getSimpleName();

    public VisionRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public VisionRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

    }
}
