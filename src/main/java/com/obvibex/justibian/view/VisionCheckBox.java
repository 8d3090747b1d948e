/*
 * Checkbox that adds nothing to AppCompatCheckBox; its two constructors pass straight through for
 * creation in code and from layout XML.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

public class VisionCheckBox extends AppCompatCheckBox {
    public VisionCheckBox(Context context) {
        super(context);
    }

    public VisionCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
