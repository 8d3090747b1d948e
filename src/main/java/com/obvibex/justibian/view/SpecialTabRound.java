/*
 * Tab whose icon is fixed at 48dp square; at density 3.0 that is 144 by 144 pixels.
 */
package com.obvibex.justibian.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 底部导航中间的圆形大图标选项
 */
public class SpecialTabRound extends SpecialTab {
    public SpecialTabRound(Context context) {
        super(context);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        mIcon.setLayoutParams(new LinearLayout.LayoutParams(size, size));
    }
}
