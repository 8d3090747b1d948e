/*
 * An AppCompatSpinner subclass whose three constructors each call an empty init hook, so it
 * behaves as the plain spinner; tag holds the runtime class's simple name.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

public class VisionSpinner extends AppCompatSpinner {
    private String tag = this.getClass().getSimpleName();

    public VisionSpinner(Context context) {
        super(context);
        init();
    }

    public VisionSpinner(Context context, int mode) {
        super(context, mode);
        init();
    }

    public VisionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }
}
